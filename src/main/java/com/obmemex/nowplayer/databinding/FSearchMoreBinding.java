/*
 * Inflates or wraps the f_search_more layout, a FrameLayout root holding five views including a
 * RecyclerView, and exposes them as final fields. bind looks up each ID in order and throws on the
 * first missing one. Only when all five are found does it build the binding.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * DESC   : ViewBinding class for f_search_more.xml.
 */
public final class FSearchMoreBinding implements ViewBinding {

    @NonNull private final FrameLayout rootView;

    @NonNull public final ImageView           btnBack;
    @NonNull public final FrameLayout         btnFilter;
    @NonNull public final RecyclerView        rvOnDemand;
    @NonNull public final TextView            tvTitle;
    @NonNull public final TextView            tvType;

    /**
     * Parameters are matched by position to the arguments in bind, so the two lists must stay in
     * the same order.
     */
    private FSearchMoreBinding(@NonNull FrameLayout rootView,
                                @NonNull ImageView btnBack,
                                @NonNull FrameLayout btnFilter,
                                @NonNull RecyclerView rvOnDemand,
                                @NonNull TextView tvTitle,
                                @NonNull TextView tvType) {
        this.rootView   = rootView;
        this.btnBack    = btnBack;
        this.btnFilter  = btnFilter;
        this.rvOnDemand = rvOnDemand;
        this.tvTitle    = tvTitle;
        this.tvType     = tvType;
    }

    /**
     * Returns the FrameLayout root itself, narrowing the ViewBinding return type so no cast is
     * needed.
     */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FSearchMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FSearchMoreBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // The parent, if given, only shapes layout params. Attachment happens below with addView,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.f_search_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FSearchMoreBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.btn_back;
        ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
        if (btnBack == null) break_missing(rootView, id);

        id = R.id.btn_filter;
        FrameLayout btnFilter = ViewBindings.findChildViewById(rootView, id);
        if (btnFilter == null) break_missing(rootView, id);

        id = R.id.rv_on_demand;
        // The RecyclerView is only located here; this class sets no adapter or layout manager on
        // it.
        RecyclerView rvOnDemand = ViewBindings.findChildViewById(rootView, id);
        if (rvOnDemand == null) break_missing(rootView, id);

        id = R.id.tv_title;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) break_missing(rootView, id);

        id = R.id.tv_type;
        TextView tvType = ViewBindings.findChildViewById(rootView, id);
        if (tvType == null) break_missing(rootView, id);

        // The root cast throws ClassCastException unless bind was handed a FrameLayout.
        return new FSearchMoreBinding((FrameLayout) rootView,
                btnBack, btnFilter, rvOnDemand, tvTitle, tvType);
    }

    // Always throws.
    private static void break_missing(@NonNull View rootView, int id) {
        // The message carries the resource name, such as com.obmemex.nowplayer:id/btn_filter,
        // instead of the integer ID.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
