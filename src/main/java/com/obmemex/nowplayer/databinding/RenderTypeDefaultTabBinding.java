/*
 * Binds a tab layout under a RelativeLayout root that shows three image views (a centre one, a
 * left one and a right one) and a loading progress bar. The inflate overloads create the layout
 * and hand its root to bind, which finds the four children by id in declaration order. A binding
 * is returned only when every child exists. Otherwise bind stops at the first absent id and
 * throws, naming it, so later ids are never checked.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class RenderTypeDefaultTabBinding implements ViewBinding {
    /**
     * Holds the root that was passed to bind, kept as a RelativeLayout; getRoot returns it
     * unchanged.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView daimajiaSliderImage;

    @NonNull
    public final ImageView daimajiaSliderImageLeft;

    @NonNull
    public final ImageView daimajiaSliderImageRight;

    @NonNull
    public final ProgressBar loadingBar;

    private RenderTypeDefaultTabBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView daimajiaSliderImage, @NonNull ImageView daimajiaSliderImageLeft,
            @NonNull ImageView daimajiaSliderImageRight, @NonNull ProgressBar loadingBar) {
        this.rootView = rootView;
        this.daimajiaSliderImage = daimajiaSliderImage;
        this.daimajiaSliderImageLeft = daimajiaSliderImageLeft;
        this.daimajiaSliderImageRight = daimajiaSliderImageRight;
        this.loadingBar = loadingBar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RenderTypeDefaultTabBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so no container's layout parameters apply and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RenderTypeDefaultTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the returned view is the layout root rather than parent.
        // Attaching, when asked for, is done by the addView that follows.
        View root = inflater.inflate(R.layout.render_type_default_tab, parent, false);
        // A true attachToParent with a null parent fails here with a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RenderTypeDefaultTabBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.daimajia_slider_image;
            ImageView daimajiaSliderImage = ViewBindings.findChildViewById(rootView, id);
            if (daimajiaSliderImage == null) {
                break missingId;
            }

            id = R.id.daimajia_slider_image_left;
            ImageView daimajiaSliderImageLeft = ViewBindings.findChildViewById(rootView, id);
            if (daimajiaSliderImageLeft == null) {
                break missingId;
            }

            id = R.id.daimajia_slider_image_right;
            ImageView daimajiaSliderImageRight = ViewBindings.findChildViewById(rootView, id);
            if (daimajiaSliderImageRight == null) {
                break missingId;
            }

            // Reaching this lookup means all three image views were found. If the loading bar is
            // missing, id stays at R.id.loading_bar and the thrown message names loading_bar.
            id = R.id.loading_bar;
            ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }

            // The cast requires the root to be a RelativeLayout.
            return new RenderTypeDefaultTabBinding((RelativeLayout) rootView,
                    daimajiaSliderImage, daimajiaSliderImageLeft, daimajiaSliderImageRight,
                    loadingBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
