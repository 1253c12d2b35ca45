/*
 * Inflates or wraps the f_remote_tab layout, whose root is a RelativeLayout, and exposes eight
 * child references as final fields. bind checks each ID in a fixed order and throws through
 * break_missing on the first absent one. The rl_top_panel entry is not stored as a raw view but
 * handed to VTopPanelRemoteBinding.bind, so the returned object nests a second binding. Both
 * inflate overloads end in bind, and the constructor is reached only from there.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * DESC   : ViewBinding class for f_remote_tab.xml.
 *            Root is RelativeLayout (not ScrollView). Field names are the
 *            camelCase equivalents of the XML snake_case IDs:
 *              @id/fragment_tab_remote → binding.fragmentTabRemote
 *              @id/rl_top_panel        → binding.rlTopPanel (VTopPanelRemoteBinding)
 *              …
 */
public final class FRemoteTabBinding implements ViewBinding {

    @NonNull private final RelativeLayout rootView;

    @NonNull public final FrameLayout               fragmentTabFavourites;
    @NonNull public final FrameLayout               fragmentTabNumber;
    @NonNull public final FrameLayout               fragmentTabRemote;
    @NonNull public final TextView                  remoteTabFavourites;
    /**
     * Holds a nested binding object rather than a view; it is built from the rl_top_panel view
     * during bind, and its own views are reached through it.
     */
    @NonNull public final VTopPanelRemoteBinding    rlTopPanel;
    /**
     * Typed as plain View, so bind accepts any view class under top_line without a cast failure.
     */
    @NonNull public final View                      topLine;
    @NonNull public final TextView                  tvDisable;
    @NonNull public final FrameLayout               vDisable;

    /**
     * Private, and bind supplies the arguments positionally, so their order must match this
     * parameter list.
     */
    private FRemoteTabBinding(@NonNull RelativeLayout rootView,
                              @NonNull FrameLayout       fragment_tab_favourites,
                              @NonNull FrameLayout       fragment_tab_number,
                              @NonNull FrameLayout       fragment_tab_remote,
                              @NonNull TextView          remote_tab_favourites,
                              @NonNull VTopPanelRemoteBinding rl_top_panel,
                              @NonNull View              top_line,
                              @NonNull TextView          tv_disable,
                              @NonNull FrameLayout       v_disable) {
        this.rootView                = rootView;
        this.fragmentTabFavourites   = fragment_tab_favourites;
        this.fragmentTabNumber       = fragment_tab_number;
        this.fragmentTabRemote       = fragment_tab_remote;
        this.remoteTabFavourites     = remote_tab_favourites;
        this.rlTopPanel              = rl_top_panel;
        this.topLine                 = top_line;
        this.tvDisable               = tv_disable;
        this.vDisable                = v_disable;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FRemoteTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FRemoteTabBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Passing false keeps the returned view as the layout root, and the parent, if any, only
        // supplies layout params. Attaching happens below and needs a non-null parent.
        View root = inflater.inflate(R.layout.f_remote_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FRemoteTabBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.fragment_tab_favourites;
        FrameLayout fragment_tab_favourites = ViewBindings.findChildViewById(rootView, id);
        if (fragment_tab_favourites == null) break_missing(rootView, id);

        id = R.id.fragment_tab_number;
        FrameLayout fragment_tab_number = ViewBindings.findChildViewById(rootView, id);
        if (fragment_tab_number == null) break_missing(rootView, id);

        id = R.id.fragment_tab_remote;
        FrameLayout fragment_tab_remote = ViewBindings.findChildViewById(rootView, id);
        if (fragment_tab_remote == null) break_missing(rootView, id);

        id = R.id.remote_tab_favourites;
        TextView remote_tab_favourites = ViewBindings.findChildViewById(rootView, id);
        if (remote_tab_favourites == null) break_missing(rootView, id);

        id = R.id.rl_top_panel;
        // Looked up as a plain View first, so a missing rl_top_panel is reported by this class
        // with its own ID before VTopPanelRemoteBinding.bind is called.
        View rl_top_panelView = ViewBindings.findChildViewById(rootView, id);
        if (rl_top_panelView == null) break_missing(rootView, id);
        // Any exception from the nested bind propagates out of this method. It is raised after the
        // first four lookups have passed and before top_line is checked.
        VTopPanelRemoteBinding rl_top_panel = VTopPanelRemoteBinding.bind(rl_top_panelView);

        id = R.id.top_line;
        View top_line = ViewBindings.findChildViewById(rootView, id);
        if (top_line == null) break_missing(rootView, id);

        id = R.id.tv_disable;
        TextView tv_disable = ViewBindings.findChildViewById(rootView, id);
        if (tv_disable == null) break_missing(rootView, id);

        id = R.id.v_disable;
        FrameLayout v_disable = ViewBindings.findChildViewById(rootView, id);
        if (v_disable == null) break_missing(rootView, id);

        // Casting to RelativeLayout fails with ClassCastException if bind was given a root of
        // another type.
        return new FRemoteTabBinding((RelativeLayout) rootView,
                fragment_tab_favourites, fragment_tab_number, fragment_tab_remote,
                remote_tab_favourites, rl_top_panel,
                top_line, tv_disable, v_disable);
    }

    // Always throws.
    private static void break_missing(@NonNull View rootView, int id) {
        // The resource name gives the package:type/entry form, e.g.
        // com.obmemex.nowplayer:id/tv_disable, for the exception message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
