/*
 * Turns the layout resource f_remote_keys_tab into a typed holder of its views, so callers reach
 * each remote key through a field instead of looking it up by id each time. Either inflate
 * overload passes control into bind. bind resolves 27 views by id under a ScrollView root and
 * hands them to the private constructor. If any one of them is absent, bind throws and no partial
 * object is returned. After construction the object only exposes final references, so it carries
 * no state that changes.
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
 * Instances come only from bind, directly or through inflate, because the constructor is private;
 * every field is therefore non-null once an instance exists.
 */
public final class FRemoteKeysTabBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same View that was given to bind, cast to ScrollView there.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final ImageView ivBgInvert;

    /**
     * Each ButtonView field below maps to one rcu_ id in the layout and is set once. All 24 keys
     * are required, rcuPlaceholder1 included, so a layout lacking any of them makes bind fail
     * rather than leaving the field null.
     */
    @NonNull
    public final F_Remote.ButtonView rcuAdd;

    @NonNull
    public final F_Remote.ButtonView rcuBack;

    @NonNull
    public final F_Remote.ButtonView rcuBlue;

    @NonNull
    public final F_Remote.ButtonView rcuDown;

    @NonNull
    public final F_Remote.ButtonView rcuFastforward;

    @NonNull
    public final F_Remote.ButtonView rcuGreen;

    @NonNull
    public final F_Remote.ButtonView rcuHome;

    @NonNull
    public final F_Remote.ButtonView rcuInfo;

    @NonNull
    public final F_Remote.ButtonView rcuLeft;

    @NonNull
    public final F_Remote.ButtonView rcuMynow;

    @NonNull
    public final F_Remote.ButtonView rcuNow;

    @NonNull
    public final F_Remote.ButtonView rcuOk;

    @NonNull
    public final F_Remote.ButtonView rcuOndemand;

    @NonNull
    public final F_Remote.ButtonView rcuPlaceholder1;

    @NonNull
    public final F_Remote.ButtonView rcuPlaypause;

    @NonNull
    public final F_Remote.ButtonView rcuRecord;

    @NonNull
    public final F_Remote.ButtonView rcuRed;

    @NonNull
    public final F_Remote.ButtonView rcuRestart;

    @NonNull
    public final F_Remote.ButtonView rcuRewind;

    @NonNull
    public final F_Remote.ButtonView rcuRight;

    @NonNull
    public final F_Remote.ButtonView rcuStop;

    @NonNull
    public final F_Remote.ButtonView rcuTvguide;

    @NonNull
    public final F_Remote.ButtonView rcuUp;

    @NonNull
    public final F_Remote.ButtonView rcuYellow;

    /**
     * Last of the 27 lookups in bind, so it is reported as missing only when every earlier view
     * was found.
     */
    @NonNull
    public final RelativeLayout rlRcuKeys;

    /**
     * Stores the references exactly as bind resolved them, with no checks of its own; bind has
     * already rejected nulls, which is why the constructor stays private.
     */
    private FRemoteKeysTabBinding(@NonNull ScrollView rootView, @NonNull ImageView ivBg,
            @NonNull ImageView ivBgInvert, @NonNull F_Remote.ButtonView rcuAdd,
            @NonNull F_Remote.ButtonView rcuBack, @NonNull F_Remote.ButtonView rcuBlue,
            @NonNull F_Remote.ButtonView rcuDown, @NonNull F_Remote.ButtonView rcuFastforward,
            @NonNull F_Remote.ButtonView rcuGreen, @NonNull F_Remote.ButtonView rcuHome,
            @NonNull F_Remote.ButtonView rcuInfo, @NonNull F_Remote.ButtonView rcuLeft,
            @NonNull F_Remote.ButtonView rcuMynow, @NonNull F_Remote.ButtonView rcuNow,
            @NonNull F_Remote.ButtonView rcuOk, @NonNull F_Remote.ButtonView rcuOndemand,
            @NonNull F_Remote.ButtonView rcuPlaceholder1, @NonNull F_Remote.ButtonView rcuPlaypause,
            @NonNull F_Remote.ButtonView rcuRecord, @NonNull F_Remote.ButtonView rcuRed,
            @NonNull F_Remote.ButtonView rcuRestart, @NonNull F_Remote.ButtonView rcuRewind,
            @NonNull F_Remote.ButtonView rcuRight, @NonNull F_Remote.ButtonView rcuStop,
            @NonNull F_Remote.ButtonView rcuTvguide, @NonNull F_Remote.ButtonView rcuUp,
            @NonNull F_Remote.ButtonView rcuYellow, @NonNull RelativeLayout rlRcuKeys) {
        this.rootView = rootView;
        this.ivBg = ivBg;
        this.ivBgInvert = ivBgInvert;
        this.rcuAdd = rcuAdd;
        this.rcuBack = rcuBack;
        this.rcuBlue = rcuBlue;
        this.rcuDown = rcuDown;
        this.rcuFastforward = rcuFastforward;
        this.rcuGreen = rcuGreen;
        this.rcuHome = rcuHome;
        this.rcuInfo = rcuInfo;
        this.rcuLeft = rcuLeft;
        this.rcuMynow = rcuMynow;
        this.rcuNow = rcuNow;
        this.rcuOk = rcuOk;
        this.rcuOndemand = rcuOndemand;
        this.rcuPlaceholder1 = rcuPlaceholder1;
        this.rcuPlaypause = rcuPlaypause;
        this.rcuRecord = rcuRecord;
        this.rcuRed = rcuRed;
        this.rcuRestart = rcuRestart;
        this.rcuRewind = rcuRewind;
        this.rcuRight = rcuRight;
        this.rcuStop = rcuStop;
        this.rcuTvguide = rcuTvguide;
        this.rcuUp = rcuUp;
        this.rcuYellow = rcuYellow;
        this.rlRcuKeys = rlRcuKeys;
    }

    /**
     * Gives the ScrollView that holds the whole tab, which callers place into their own view tree.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Shortcut for the three-argument form with no parent and no attaching; the root then gets no
     * layout params from a parent, and the caller must add it to a container itself.
     */
    @NonNull
    public static FRemoteKeysTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A parent may be passed without attaching, so the root's layout params are built for that
     * parent while the parent itself is left unchanged. parent must be non-null when
     * attachToParent is true, since it is then used directly for addView.
     */
    @NonNull
    public static FRemoteKeysTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed here even when attaching is wanted, so the inflater only uses parent for
        // layout params; the add happens in the next step, after inflation has finished.
        View root = inflater.inflate(R.layout.f_remote_keys_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Precondition: rootView must be a ScrollView that contains all 27 ids listed below, otherwise
     * a lookup fails or the cast at the end throws ClassCastException. Lookups run in a fixed
     * order and stop at the first miss.
     */
    @NonNull
    public static FRemoteKeysTabBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // Breaking out of this labeled block skips every later lookup and the return, so control
        // falls through to the throw with id still naming the view that was not found.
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

            id = R.id.rcu_add;
            F_Remote.ButtonView rcuAdd = ViewBindings.findChildViewById(rootView, id);
            if (rcuAdd == null) {
                break missingId;
            }

            id = R.id.rcu_back;
            F_Remote.ButtonView rcuBack = ViewBindings.findChildViewById(rootView, id);
            if (rcuBack == null) {
                break missingId;
            }

            id = R.id.rcu_blue;
            F_Remote.ButtonView rcuBlue = ViewBindings.findChildViewById(rootView, id);
            if (rcuBlue == null) {
                break missingId;
            }

            id = R.id.rcu_down;
            F_Remote.ButtonView rcuDown = ViewBindings.findChildViewById(rootView, id);
            if (rcuDown == null) {
                break missingId;
            }

            id = R.id.rcu_fastforward;
            F_Remote.ButtonView rcuFastforward = ViewBindings.findChildViewById(rootView, id);
            if (rcuFastforward == null) {
                break missingId;
            }

            id = R.id.rcu_green;
            F_Remote.ButtonView rcuGreen = ViewBindings.findChildViewById(rootView, id);
            if (rcuGreen == null) {
                break missingId;
            }

            id = R.id.rcu_home;
            F_Remote.ButtonView rcuHome = ViewBindings.findChildViewById(rootView, id);
            if (rcuHome == null) {
                break missingId;
            }

            id = R.id.rcu_info;
            F_Remote.ButtonView rcuInfo = ViewBindings.findChildViewById(rootView, id);
            if (rcuInfo == null) {
                break missingId;
            }

            id = R.id.rcu_left;
            F_Remote.ButtonView rcuLeft = ViewBindings.findChildViewById(rootView, id);
            if (rcuLeft == null) {
                break missingId;
            }

            id = R.id.rcu_mynow;
            F_Remote.ButtonView rcuMynow = ViewBindings.findChildViewById(rootView, id);
            if (rcuMynow == null) {
                break missingId;
            }

            id = R.id.rcu_now;
            F_Remote.ButtonView rcuNow = ViewBindings.findChildViewById(rootView, id);
            if (rcuNow == null) {
                break missingId;
            }

            // Example: if rcu_ok is absent, the 13 lookups before it succeed, id is set to
            // R.id.rcu_ok, the break jumps past the remaining 13 lookups, and the exception
            // message names rcu_ok.
            id = R.id.rcu_ok;
            F_Remote.ButtonView rcuOk = ViewBindings.findChildViewById(rootView, id);
            if (rcuOk == null) {
                break missingId;
            }

            id = R.id.rcu_ondemand;
            F_Remote.ButtonView rcuOndemand = ViewBindings.findChildViewById(rootView, id);
            if (rcuOndemand == null) {
                break missingId;
            }

            id = R.id.rcu_placeholder1;
            F_Remote.ButtonView rcuPlaceholder1 = ViewBindings.findChildViewById(rootView, id);
            if (rcuPlaceholder1 == null) {
                break missingId;
            }

            id = R.id.rcu_playpause;
            F_Remote.ButtonView rcuPlaypause = ViewBindings.findChildViewById(rootView, id);
            if (rcuPlaypause == null) {
                break missingId;
            }

            id = R.id.rcu_record;
            F_Remote.ButtonView rcuRecord = ViewBindings.findChildViewById(rootView, id);
            if (rcuRecord == null) {
                break missingId;
            }

            id = R.id.rcu_red;
            F_Remote.ButtonView rcuRed = ViewBindings.findChildViewById(rootView, id);
            if (rcuRed == null) {
                break missingId;
            }

            id = R.id.rcu_restart;
            F_Remote.ButtonView rcuRestart = ViewBindings.findChildViewById(rootView, id);
            if (rcuRestart == null) {
                break missingId;
            }

            id = R.id.rcu_rewind;
            F_Remote.ButtonView rcuRewind = ViewBindings.findChildViewById(rootView, id);
            if (rcuRewind == null) {
                break missingId;
            }

            id = R.id.rcu_right;
            F_Remote.ButtonView rcuRight = ViewBindings.findChildViewById(rootView, id);
            if (rcuRight == null) {
                break missingId;
            }

            id = R.id.rcu_stop;
            F_Remote.ButtonView rcuStop = ViewBindings.findChildViewById(rootView, id);
            if (rcuStop == null) {
                break missingId;
            }

            id = R.id.rcu_tvguide;
            F_Remote.ButtonView rcuTvguide = ViewBindings.findChildViewById(rootView, id);
            if (rcuTvguide == null) {
                break missingId;
            }

            id = R.id.rcu_up;
            F_Remote.ButtonView rcuUp = ViewBindings.findChildViewById(rootView, id);
            if (rcuUp == null) {
                break missingId;
            }

            id = R.id.rcu_yellow;
            F_Remote.ButtonView rcuYellow = ViewBindings.findChildViewById(rootView, id);
            if (rcuYellow == null) {
                break missingId;
            }

            id = R.id.rl_rcu_keys;
            RelativeLayout rlRcuKeys = ViewBindings.findChildViewById(rootView, id);
            if (rlRcuKeys == null) {
                break missingId;
            }

            // Reached only when all 27 lookups returned non-null; the ScrollView cast comes after
            // them, so a wrong root type shows up only once every child has been found.
            return new FRemoteKeysTabBinding((ScrollView) rootView, ivBg, ivBgInvert, rcuAdd,
                    rcuBack, rcuBlue, rcuDown, rcuFastforward, rcuGreen, rcuHome, rcuInfo, rcuLeft,
                    rcuMynow, rcuNow, rcuOk, rcuOndemand, rcuPlaceholder1, rcuPlaypause, rcuRecord,
                    rcuRed, rcuRestart, rcuRewind, rcuRight, rcuStop, rcuTvguide, rcuUp, rcuYellow,
                    rlRcuKeys);
        }
        // getResourceName turns the numeric id into its full package:type/entry name, so the
        // message says which layout entry is missing rather than giving a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException with that name appended; nothing is returned for a
        // layout that lacks a required view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
