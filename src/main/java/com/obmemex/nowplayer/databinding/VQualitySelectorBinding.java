/*
 * Wraps the v_quality_selector layout, whose root is itself a RecyclerView, so binding involves no
 * child lookups.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obmemex.nowplayer.R;

public final class VQualitySelectorBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    /**
     * The same object as rootView, because the picker is the layout's root.
     */
    @NonNull
    public final RecyclerView rvPicker;

    private VQualitySelectorBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rvPicker) {
        this.rootView = rootView;
        this.rvPicker = rvPicker;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static VQualitySelectorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VQualitySelectorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view as the RecyclerView; a true attachToParent
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.v_quality_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VQualitySelectorBinding bind(@NonNull View rootView) {
        // This null check is the only validation, since there are no ids to look up.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the given root is not a RecyclerView.
        RecyclerView rvPicker = (RecyclerView) rootView;

        return new VQualitySelectorBinding((RecyclerView) rootView, rvPicker);
    }
}
