/*
 * Inflates or wraps the f_remote_num_tab layout and exposes its ScrollView root and 22 named child
 * views as final public fields, so callers reach the number-tab keys without repeated lookups.
 * Both inflate overloads lead to bind. bind looks up each ID in a fixed order and hands the first
 * missing one to break_missing. Only when every lookup succeeds does it pass all views to the
 * private constructor. The resulting object only holds references to views in the tree it was
 * bound to.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.remote.F_Remote;

/**
 * DESC   : ViewBinding class for f_remote_num_tab.xml.
 *            getRoot() returns the ScrollView (root of the layout).
 *
 *            Field names are the Java equivalents of the XML snake_case IDs:
 *              @id/iv_bg        → binding.ivBg
 *              @id/rcu_ch_up    → binding.rcuChUp
 *              @id/rcu_num_mute → binding.rcuNumMute
 *              …
 */
public final class FRemoteNumTabBinding implements ViewBinding {

    /**
     * Kept private and reached through getRoot, which narrows the ViewBinding return type to
     * ScrollView so callers need no cast.
     */
    @NonNull private final ScrollView rootView;

    /**
     * Each public field is final and set once in the constructor, so a binding never switches to a
     * different view after bind returns it.
     */
    @NonNull public final ImageView              ivBg;
    @NonNull public final ImageView              ivBgInvert;
    /**
     * The key views are typed as the nested ButtonView of F_Remote. A view found under one of
     * these IDs but of another class fails with ClassCastException at its assignment in bind.
     */
    @NonNull public final F_Remote.ButtonView    rcuAudio;
    @NonNull public final F_Remote.ButtonView    rcuChDown;
    @NonNull public final F_Remote.ButtonView    rcuChUp;
    @NonNull public final F_Remote.ButtonView    rcuNum0;
    @NonNull public final F_Remote.ButtonView    rcuNum1;
    @NonNull public final F_Remote.ButtonView    rcuNum2;
    @NonNull public final F_Remote.ButtonView    rcuNum3;
    @NonNull public final F_Remote.ButtonView    rcuNum4;
    @NonNull public final F_Remote.ButtonView    rcuNum5;
    @NonNull public final F_Remote.ButtonView    rcuNum6;
    @NonNull public final F_Remote.ButtonView    rcuNum7;
    @NonNull public final F_Remote.ButtonView    rcuNum8;
    @NonNull public final F_Remote.ButtonView    rcuNum9;
    @NonNull public final F_Remote.ButtonView    rcuNumFreetv;
    @NonNull public final F_Remote.ButtonView    rcuNumMute;
    @NonNull public final F_Remote.ButtonView    rcuPlaceholder2;
    @NonNull public final F_Remote.ButtonView    rcuSubs;
    @NonNull public final F_Remote.ButtonView    rcuVolDown;
    @NonNull public final F_Remote.ButtonView    rcuVolUp;
    /**
     * rlRcuKeys is checked last in bind, so a layout missing both a key and this container reports
     * the key.
     */
    @NonNull public final RelativeLayout         rlRcuKeys;

    /**
     * Private, so instances come only from bind, which has checked every argument against null
     * before this runs.
     */
    private FRemoteNumTabBinding(@NonNull ScrollView rootView,
                                 @NonNull ImageView iv_bg,
                                 @NonNull ImageView iv_bg_invert,
                                 @NonNull F_Remote.ButtonView rcu_audio,
                                 @NonNull F_Remote.ButtonView rcu_ch_down,
                                 @NonNull F_Remote.ButtonView rcu_ch_up,
                                 @NonNull F_Remote.ButtonView rcu_num_0,
                                 @NonNull F_Remote.ButtonView rcu_num_1,
                                 @NonNull F_Remote.ButtonView rcu_num_2,
                                 @NonNull F_Remote.ButtonView rcu_num_3,
                                 @NonNull F_Remote.ButtonView rcu_num_4,
                                 @NonNull F_Remote.ButtonView rcu_num_5,
                                 @NonNull F_Remote.ButtonView rcu_num_6,
                                 @NonNull F_Remote.ButtonView rcu_num_7,
                                 @NonNull F_Remote.ButtonView rcu_num_8,
                                 @NonNull F_Remote.ButtonView rcu_num_9,
                                 @NonNull F_Remote.ButtonView rcu_num_freetv,
                                 @NonNull F_Remote.ButtonView rcu_num_mute,
                                 @NonNull F_Remote.ButtonView rcu_placeholder2,
                                 @NonNull F_Remote.ButtonView rcu_subs,
                                 @NonNull F_Remote.ButtonView rcu_vol_down,
                                 @NonNull F_Remote.ButtonView rcu_vol_up,
                                 @NonNull RelativeLayout      rl_rcu_keys) {
        // Parameters keep the XML snake_case spelling while fields use camelCase, and the pairing
        // is by position in the call from bind. Adding a view means updating the field list, this
        // parameter list, these assignments and the argument order together.
        this.rootView        = rootView;
        this.ivBg            = iv_bg;
        this.ivBgInvert      = iv_bg_invert;
        this.rcuAudio        = rcu_audio;
        this.rcuChDown       = rcu_ch_down;
        this.rcuChUp         = rcu_ch_up;
        this.rcuNum0         = rcu_num_0;
        this.rcuNum1         = rcu_num_1;
        this.rcuNum2         = rcu_num_2;
        this.rcuNum3         = rcu_num_3;
        this.rcuNum4         = rcu_num_4;
        this.rcuNum5         = rcu_num_5;
        this.rcuNum6         = rcu_num_6;
        this.rcuNum7         = rcu_num_7;
        this.rcuNum8         = rcu_num_8;
        this.rcuNum9         = rcu_num_9;
        this.rcuNumFreetv    = rcu_num_freetv;
        this.rcuNumMute      = rcu_num_mute;
        this.rcuPlaceholder2 = rcu_placeholder2;
        this.rcuSubs         = rcu_subs;
        this.rcuVolDown      = rcu_vol_down;
        this.rcuVolUp        = rcu_vol_up;
        this.rlRcuKeys       = rl_rcu_keys;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    // ==================== Static factory methods ====================

    @NonNull
    public static FRemoteNumTabBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root gets no layout params from a
        // container until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FRemoteNumTabBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Passing false to LayoutInflater makes inflate return the layout's own root rather than
        // the parent. A given parent is still used to build layout params for that root, and
        // attachment is done by hand below so bind always receives the ScrollView.
        View root = inflater.inflate(R.layout.f_remote_num_tab, parent, false);
        // With attachToParent true the parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after attaching, so if bind throws, the view has already been added to
        // the parent.
        return bind(root);
    }

    @NonNull
    public static FRemoteNumTabBinding bind(@NonNull View rootView) {
        // One variable is reused for every lookup, so the ID passed to break_missing is always the
        // one that just failed.
        int id;

        id = R.id.iv_bg;
        // Lookups run in constructor-parameter order, and the first missing ID stops bind, so
        // later IDs are not checked. For example, if both rcu_num_3 and rcu_subs were absent, the
        // message would name only rcu_num_3.
        ImageView iv_bg = ViewBindings.findChildViewById(rootView, id);
        // break_missing never returns, which is why the following code can treat iv_bg as
        // non-null.
        if (iv_bg == null) break_missing(rootView, id);

        id = R.id.iv_bg_invert;
        ImageView iv_bg_invert = ViewBindings.findChildViewById(rootView, id);
        if (iv_bg_invert == null) break_missing(rootView, id);

        id = R.id.rcu_audio;
        F_Remote.ButtonView rcu_audio = ViewBindings.findChildViewById(rootView, id);
        if (rcu_audio == null) break_missing(rootView, id);

        id = R.id.rcu_ch_down;
        F_Remote.ButtonView rcu_ch_down = ViewBindings.findChildViewById(rootView, id);
        if (rcu_ch_down == null) break_missing(rootView, id);

        id = R.id.rcu_ch_up;
        F_Remote.ButtonView rcu_ch_up = ViewBindings.findChildViewById(rootView, id);
        if (rcu_ch_up == null) break_missing(rootView, id);

        id = R.id.rcu_num_0;
        F_Remote.ButtonView rcu_num_0 = ViewBindings.findChildViewById(rootView, id);
        if (rcu_num_0 == null) break_missing(rootView, id);

        id = R.id.rcu_num_1;
        F_Remote.ButtonView rcu_num_1 = ViewBindings.findChildViewById(rootView, id);
        if (rcu_num_1 == null) break_missing(rootView, id);

        id = R.id.rcu_num_2;
        F_Remote.ButtonView rcu_num_2 = ViewBindings.findChildViewById(rootView, id);
        if (rcu_num_2 == null) break_missing(rootView, id);

        id = R.id.rcu_num_3;
        F_Remote.ButtonView rcu_num_3 = ViewBindings.findChildViewById(rootView, id);
        if (rcu_num_3 == null) break_missing(rootView, id);

        id = R.id.rcu_num_4;
        F_Remote.ButtonView rcu_num_4 = ViewBindings.findChildViewById(rootView, id);
        if (rcu_num_4 == null) break_missing(rootView, id);

        id = R.id.rcu_num_5;
        F_Remote.ButtonView rcu_num_5 = ViewBindings.findChildViewById(rootView, id);
        if (rcu_num_5 == null) break_missing(rootView, id);

        id = R.id.rcu_num_6;
        F_Remote.ButtonView rcu_num_6 = ViewBindings.findChildViewById(rootView, id);
        if (rcu_num_6 == null) break_missing(rootView, id);

        id = R.id.rcu_num_7;
        F_Remote.ButtonView rcu_num_7 = ViewBindings.findChildViewById(rootView, id);
        if (rcu_num_7 == null) break_missing(rootView, id);

        id = R.id.rcu_num_8;
        F_Remote.ButtonView rcu_num_8 = ViewBindings.findChildViewById(rootView, id);
        if (rcu_num_8 == null) break_missing(rootView, id);

        id = R.id.rcu_num_9;
        F_Remote.ButtonView rcu_num_9 = ViewBindings.findChildViewById(rootView, id);
        if (rcu_num_9 == null) break_missing(rootView, id);

        id = R.id.rcu_num_freetv;
        F_Remote.ButtonView rcu_num_freetv = ViewBindings.findChildViewById(rootView, id);
        if (rcu_num_freetv == null) break_missing(rootView, id);

        id = R.id.rcu_num_mute;
        F_Remote.ButtonView rcu_num_mute = ViewBindings.findChildViewById(rootView, id);
        if (rcu_num_mute == null) break_missing(rootView, id);

        id = R.id.rcu_placeholder2;
        F_Remote.ButtonView rcu_placeholder2 = ViewBindings.findChildViewById(rootView, id);
        if (rcu_placeholder2 == null) break_missing(rootView, id);

        id = R.id.rcu_subs;
        F_Remote.ButtonView rcu_subs = ViewBindings.findChildViewById(rootView, id);
        if (rcu_subs == null) break_missing(rootView, id);

        id = R.id.rcu_vol_down;
        F_Remote.ButtonView rcu_vol_down = ViewBindings.findChildViewById(rootView, id);
        if (rcu_vol_down == null) break_missing(rootView, id);

        id = R.id.rcu_vol_up;
        F_Remote.ButtonView rcu_vol_up = ViewBindings.findChildViewById(rootView, id);
        if (rcu_vol_up == null) break_missing(rootView, id);

        id = R.id.rl_rcu_keys;
        RelativeLayout rl_rcu_keys = ViewBindings.findChildViewById(rootView, id);
        if (rl_rcu_keys == null) break_missing(rootView, id);

        // The cast requires the bound root to be a ScrollView. Any other view type fails here with
        // ClassCastException, after all child lookups have already succeeded.
        return new FRemoteNumTabBinding((ScrollView) rootView,
                iv_bg,        iv_bg_invert,
                rcu_audio,    rcu_ch_down,  rcu_ch_up,
                rcu_num_0,    rcu_num_1,    rcu_num_2,    rcu_num_3,    rcu_num_4,
                rcu_num_5,    rcu_num_6,    rcu_num_7,    rcu_num_8,    rcu_num_9,
                rcu_num_freetv, rcu_num_mute, rcu_placeholder2,
                rcu_subs,     rcu_vol_down, rcu_vol_up,
                rl_rcu_keys);
    }

    // Always throws.
    private static void break_missing(@NonNull View rootView, int id) {
        // getResourceName turns the integer ID into its package:type/entry form for the message.
        // If the ID is unknown to these resources, that call throws Resources.NotFoundException
        // instead of the NullPointerException below.
        String resourceName = rootView.getResources().getResourceName(id);
        // The message names the resource, e.g. com.obmemex.nowplayer:id/rcu_vol_up, rather than
        // the raw integer.
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
