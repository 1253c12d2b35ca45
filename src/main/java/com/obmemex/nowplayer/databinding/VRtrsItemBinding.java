/*
 * Binds the v_rtrs_item layout, a RelativeLayout holding a poster image and a title text, to typed
 * fields. inflate creates the tree and calls bind, which resolves both children by id before the
 * private constructor stores them. bind can also wrap a tree inflated elsewhere, as long as both
 * ids are present beneath a RelativeLayout root.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VRtrsItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivPoster;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so an instance only exists once both child views have been found.
     */
    private VRtrsItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivPoster,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivPoster = ivPoster;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VRtrsItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VRtrsItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns this item's root, not the parent; with
        // attachToParent true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.v_rtrs_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws ClassCastException when rootView is not a RelativeLayout or a found view has the
     * wrong type.
     */
    @NonNull
    public static VRtrsItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so the first missing view can be reported.
        int id;
        // iv_poster is looked up first. If both views are missing, only iv_poster is reported,
        // because id still holds its value when the break fires.
        missingId: {
            id = R.id.iv_poster;
            ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
            if (ivPoster == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when both lookups succeeded.
            return new VRtrsItemBinding((RelativeLayout) rootView, ivPoster, tvTitle);
        }
        // The numeric id becomes a readable resource name, ending in id/tv_title when the title is
        // the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
