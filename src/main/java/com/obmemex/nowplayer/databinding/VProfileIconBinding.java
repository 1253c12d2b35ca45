/*
 * Wraps the v_profile_icon layout, a ConstraintLayout root holding three ImageViews, in typed
 * fields. inflate builds the tree and calls bind, which looks up each image by id and fails fast
 * on the first one missing.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VProfileIconBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivBg;

    /**
     * Typed as an ImageView, so it takes drawables rather than text.
     */
    @NonNull
    public final ImageView ivName;

    @NonNull
    public final ImageView ivProfile;

    /**
     * Only bind calls this, after all three views were found.
     */
    private VProfileIconBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBg,
            @NonNull ImageView ivName, @NonNull ImageView ivProfile) {
        this.rootView = rootView;
        this.ivBg = ivBg;
        this.ivName = ivName;
        this.ivProfile = ivProfile;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VProfileIconBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VProfileIconBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the returned view is this layout's root; when
        // attachToParent is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.v_profile_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also throws ClassCastException when rootView is not a ConstraintLayout.
     */
    @NonNull
    public static VProfileIconBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so the first missing view can be reported.
        int id;
        // The lookups run in the order iv_bg, iv_name, iv_profile, and id keeps the one that
        // failed. If iv_name is absent, the message names iv_name even when iv_profile is missing
        // as well.
        missingId: {
            id = R.id.iv_bg;
            ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBg == null) {
                break missingId;
            }

            id = R.id.iv_name;
            ImageView ivName = ViewBindings.findChildViewById(rootView, id);
            if (ivName == null) {
                break missingId;
            }

            id = R.id.iv_profile;
            ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
            if (ivProfile == null) {
                break missingId;
            }

            return new VProfileIconBinding((ConstraintLayout) rootView, ivBg, ivName, ivProfile);
        }
        // Turns the id into its resource name for the message, so no binding with a null field is
        // ever returned.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
