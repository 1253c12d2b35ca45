/*
 * Binds the v_round_tabbar layout, whose root is a SegmentTabLayout, so roundTabbar and getRoot
 * return the same view.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.flyco.tablayout.SegmentTabLayout;
import com.obmemex.nowplayer.R;

public final class VRoundTabbarBinding implements ViewBinding {
    @NonNull
    private final SegmentTabLayout rootView;

    /**
     * Identical to rootView; there is nothing beneath it to bind.
     */
    @NonNull
    public final SegmentTabLayout roundTabbar;

    private VRoundTabbarBinding(@NonNull SegmentTabLayout rootView,
            @NonNull SegmentTabLayout roundTabbar) {
        this.rootView = rootView;
        this.roundTabbar = roundTabbar;
    }

    @Override
    @NonNull
    public SegmentTabLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VRoundTabbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VRoundTabbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the inflated tab bar as the returned view; adding it to the
        // parent happens separately and needs a non-null parent.
        View root = inflater.inflate(R.layout.v_round_tabbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VRoundTabbarBinding bind(@NonNull View rootView) {
        // The only check by message, as this layout has no child views to look up.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Fails with ClassCastException unless the root is a SegmentTabLayout.
        SegmentTabLayout roundTabbar = (SegmentTabLayout) rootView;

        return new VRoundTabbarBinding((SegmentTabLayout) rootView, roundTabbar);
    }
}
