/*
 * Wraps the v_round_tabbar2 layout, whose root view is a SegmentTabLayout from the flyco tablayout
 * library, as the single field roundTabbar.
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

public final class VRoundTabbar2Binding implements ViewBinding {
    @NonNull
    private final SegmentTabLayout rootView;

    /**
     * Refers to the same object as rootView, since the tab bar is the whole layout.
     */
    @NonNull
    public final SegmentTabLayout roundTabbar;

    private VRoundTabbar2Binding(@NonNull SegmentTabLayout rootView,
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
    public static VRoundTabbar2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VRoundTabbar2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the tab bar itself; if attachToParent is true,
        // parent must not be null.
        View root = inflater.inflate(R.layout.v_round_tabbar2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VRoundTabbar2Binding bind(@NonNull View rootView) {
        // With no child ids to look up, null is the only case checked by message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type fails here with ClassCastException.
        SegmentTabLayout roundTabbar = (SegmentTabLayout) rootView;

        return new VRoundTabbar2Binding((SegmentTabLayout) rootView, roundTabbar);
    }
}
