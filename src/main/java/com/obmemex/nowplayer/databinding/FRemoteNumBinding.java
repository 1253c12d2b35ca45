/*
 * Binds the layout f_remote_num to a holder of its numeric keypad views: ten digit keys,
 * rcu_num_freetv, rcu_num_mute, two background images and the RelativeLayout around the keys.
 * Either inflate overload leads to bind, which looks up these 15 views under a ScrollView root in
 * a fixed order and passes them to the private constructor. The first id that cannot be found ends
 * the lookups and raises an exception naming it. References never change after construction.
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
 * Only bind creates instances, so each field is non-null. ivBg, ivBgInvert and rlRcuKeys use the
 * same ids as the keys-tab binding but are resolved from this layout's own tree.
 */
public final class FRemoteNumBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final ImageView ivBgInvert;

    /**
     * Digit fields rcuNum0 to rcuNum9 follow the ids rcu_num_0 to rcu_num_9 one to one and are
     * looked up in that ascending order in bind.
     */
    @NonNull
    public final F_Remote.ButtonView rcuNum0;

    @NonNull
    public final F_Remote.ButtonView rcuNum1;

    @NonNull
    public final F_Remote.ButtonView rcuNum2;

    @NonNull
    public final F_Remote.ButtonView rcuNum3;

    @NonNull
    public final F_Remote.ButtonView rcuNum4;

    @NonNull
    public final F_Remote.ButtonView rcuNum5;

    @NonNull
    public final F_Remote.ButtonView rcuNum6;

    @NonNull
    public final F_Remote.ButtonView rcuNum7;

    @NonNull
    public final F_Remote.ButtonView rcuNum8;

    @NonNull
    public final F_Remote.ButtonView rcuNum9;

    @NonNull
    public final F_Remote.ButtonView rcuNumFreetv;

    @NonNull
    public final F_Remote.ButtonView rcuNumMute;

    @NonNull
    public final RelativeLayout rlRcuKeys;

    /**
     * Assigns the 16 references as given; the null checks have already been done by bind.
     */
    private FRemoteNumBinding(@NonNull ScrollView rootView, @NonNull ImageView ivBg,
            @NonNull ImageView ivBgInvert, @NonNull F_Remote.ButtonView rcuNum0,
            @NonNull F_Remote.ButtonView rcuNum1, @NonNull F_Remote.ButtonView rcuNum2,
            @NonNull F_Remote.ButtonView rcuNum3, @NonNull F_Remote.ButtonView rcuNum4,
            @NonNull F_Remote.ButtonView rcuNum5, @NonNull F_Remote.ButtonView rcuNum6,
            @NonNull F_Remote.ButtonView rcuNum7, @NonNull F_Remote.ButtonView rcuNum8,
            @NonNull F_Remote.ButtonView rcuNum9, @NonNull F_Remote.ButtonView rcuNumFreetv,
            @NonNull F_Remote.ButtonView rcuNumMute, @NonNull RelativeLayout rlRcuKeys) {
        this.rootView = rootView;
        this.ivBg = ivBg;
        this.ivBgInvert = ivBgInvert;
        this.rcuNum0 = rcuNum0;
        this.rcuNum1 = rcuNum1;
        this.rcuNum2 = rcuNum2;
        this.rcuNum3 = rcuNum3;
        this.rcuNum4 = rcuNum4;
        this.rcuNum5 = rcuNum5;
        this.rcuNum6 = rcuNum6;
        this.rcuNum7 = rcuNum7;
        this.rcuNum8 = rcuNum8;
        this.rcuNum9 = rcuNum9;
        this.rcuNumFreetv = rcuNumFreetv;
        this.rcuNumMute = rcuNumMute;
        this.rlRcuKeys = rlRcuKeys;
    }

    /**
     * Gives the ScrollView root that wraps the keypad.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, leaving the caller to place the root.
     */
    @NonNull
    public static FRemoteNumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FRemoteNumBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not forwarded to the inflater; parent only supplies layout params
        // here, and the adding happens below.
        View root = inflater.inflate(R.layout.f_remote_num, parent, false);
        // When this is true, parent must be non-null because it is used directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ScrollView holding all 15 ids; otherwise a lookup fails or the final cast
     * throws.
     */
    @NonNull
    public static FRemoteNumBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // A break from this block carries id, still set to the failed lookup, past the return to
        // the throw.
        missingId: {
            id = R.id.iv_bg;
            ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBg == null) {
                break missingId;
            }

            id = R.id.iv_bg_invert;
            ImageView ivBgInvert = ViewBindings.findChildViewById(rootView, id);
            if (ivBgInvert == null) {
                break missingId;
            }

            id = R.id.rcu_num_0;
            F_Remote.ButtonView rcuNum0 = ViewBindings.findChildViewById(rootView, id);
            if (rcuNum0 == null) {
                break missingId;
            }

            id = R.id.rcu_num_1;
            F_Remote.ButtonView rcuNum1 = ViewBindings.findChildViewById(rootView, id);
            if (rcuNum1 == null) {
                break missingId;
            }

            id = R.id.rcu_num_2;
            F_Remote.ButtonView rcuNum2 = ViewBindings.findChildViewById(rootView, id);
            if (rcuNum2 == null) {
                break missingId;
            }

            id = R.id.rcu_num_3;
            F_Remote.ButtonView rcuNum3 = ViewBindings.findChildViewById(rootView, id);
            if (rcuNum3 == null) {
                break missingId;
            }

            id = R.id.rcu_num_4;
            F_Remote.ButtonView rcuNum4 = ViewBindings.findChildViewById(rootView, id);
            if (rcuNum4 == null) {
                break missingId;
            }

            id = R.id.rcu_num_5;
            F_Remote.ButtonView rcuNum5 = ViewBindings.findChildViewById(rootView, id);
            if (rcuNum5 == null) {
                break missingId;
            }

            id = R.id.rcu_num_6;
            F_Remote.ButtonView rcuNum6 = ViewBindings.findChildViewById(rootView, id);
            if (rcuNum6 == null) {
                break missingId;
            }

            id = R.id.rcu_num_7;
            F_Remote.ButtonView rcuNum7 = ViewBindings.findChildViewById(rootView, id);
            if (rcuNum7 == null) {
                break missingId;
            }

            id = R.id.rcu_num_8;
            F_Remote.ButtonView rcuNum8 = ViewBindings.findChildViewById(rootView, id);
            if (rcuNum8 == null) {
                break missingId;
            }

            id = R.id.rcu_num_9;
            F_Remote.ButtonView rcuNum9 = ViewBindings.findChildViewById(rootView, id);
            if (rcuNum9 == null) {
                break missingId;
            }

            // Example: with rcu_num_freetv absent, the 12 lookups before it succeed, then the
            // break skips rcu_num_mute and rl_rcu_keys, and the message ends with the resource
            // name of rcu_num_freetv.
            id = R.id.rcu_num_freetv;
            F_Remote.ButtonView rcuNumFreetv = ViewBindings.findChildViewById(rootView, id);
            if (rcuNumFreetv == null) {
                break missingId;
            }

            id = R.id.rcu_num_mute;
            F_Remote.ButtonView rcuNumMute = ViewBindings.findChildViewById(rootView, id);
            if (rcuNumMute == null) {
                break missingId;
            }

            id = R.id.rl_rcu_keys;
            RelativeLayout rlRcuKeys = ViewBindings.findChildViewById(rootView, id);
            if (rlRcuKeys == null) {
                break missingId;
            }

            // Only reached once all 15 lookups succeed; the cast comes last, so a child that
            // cannot be found is reported before a wrong root type.
            return new FRemoteNumBinding((ScrollView) rootView, ivBg, ivBgInvert, rcuNum0, rcuNum1,
                    rcuNum2, rcuNum3, rcuNum4, rcuNum5, rcuNum6, rcuNum7, rcuNum8, rcuNum9,
                    rcuNumFreetv, rcuNumMute, rlRcuKeys);
        }
        // Converts the int id into its package:type/entry name so the error names the view, not a
        // number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
