/*
 * Binds a layout whose root is a single ImageView, exposed both through getRoot and as btnAdd.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obmemex.nowplayer.R;

public final class VBtnAddBinding implements ViewBinding {
    @NonNull
    private final ImageView rootView;

    @NonNull
    public final ImageView btnAdd;

    private VBtnAddBinding(@NonNull ImageView rootView, @NonNull ImageView btnAdd) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static VBtnAddBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VBtnAddBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the ImageView root itself, not parent.
        View root = inflater.inflate(R.layout.v_btn_add, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VBtnAddBinding bind(@NonNull View rootView) {
        // With no child lookup that could fail, this explicit check is the only guard against a
        // null view before the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // btnAdd is the root itself, so a root that is not an ImageView fails here with a
        // ClassCastException.
        ImageView btnAdd = (ImageView) rootView;

        return new VBtnAddBinding((ImageView) rootView, btnAdd);
    }
}
