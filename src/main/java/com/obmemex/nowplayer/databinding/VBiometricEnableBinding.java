/*
 * Binds a dialog-style layout whose root is a V_GroupWatchStartPartyAlertViewGroup. It holds
 * cancel and start buttons, a tick image button with its message text, a logo, a title, a button
 * row and a nested password input. The inflate overloads build the layout and defer to bind. bind
 * finds seven children by id, takes vContent from the root itself, then finds the password input
 * and wraps it in a VDialogPasswordBinding. Every required view must be present, or bind throws,
 * naming the first missing id.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.V_GroupWatchStartPartyAlertViewGroup;

public final class VBiometricEnableBinding implements ViewBinding {
    /**
     * Typed as the custom view group rather than a plain layout, so getRoot hands callers that
     * class directly.
     */
    @NonNull
    private final V_GroupWatchStartPartyAlertViewGroup rootView;

    @NonNull
    public final Button bStartpartyCancel;

    @NonNull
    public final Button bStartpartyStart;

    @NonNull
    public final ImageButton ibTick;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final RelativeLayout rlButtons;

    @NonNull
    public final TextView tvMsgTick;

    @NonNull
    public final TextView tvTitle;

    /**
     * Refers to the same object as rootView.
     */
    @NonNull
    public final V_GroupWatchStartPartyAlertViewGroup vContent;

    /**
     * A nested binding built from the view under v_password_input, not the raw view.
     */
    @NonNull
    public final VDialogPasswordBinding vPasswordInput;

    private VBiometricEnableBinding(@NonNull V_GroupWatchStartPartyAlertViewGroup rootView,
            @NonNull Button bStartpartyCancel, @NonNull Button bStartpartyStart,
            @NonNull ImageButton ibTick, @NonNull ImageView ivLogo,
            @NonNull RelativeLayout rlButtons, @NonNull TextView tvMsgTick,
            @NonNull TextView tvTitle, @NonNull V_GroupWatchStartPartyAlertViewGroup vContent,
            @NonNull VDialogPasswordBinding vPasswordInput) {
        this.rootView = rootView;
        this.bStartpartyCancel = bStartpartyCancel;
        this.bStartpartyStart = bStartpartyStart;
        this.ibTick = ibTick;
        this.ivLogo = ivLogo;
        this.rlButtons = rlButtons;
        this.tvMsgTick = tvMsgTick;
        this.tvTitle = tvTitle;
        this.vContent = vContent;
        this.vPasswordInput = vPasswordInput;
    }

    @Override
    @NonNull
    public V_GroupWatchStartPartyAlertViewGroup getRoot() {
        return rootView;
    }

    @NonNull
    public static VBiometricEnableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VBiometricEnableBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the custom root that bind casts. A true
        // attachToParent then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.v_biometric_enable, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VBiometricEnableBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.b_startparty_cancel;
            Button bStartpartyCancel = ViewBindings.findChildViewById(rootView, id);
            if (bStartpartyCancel == null) {
                break missingId;
            }

            id = R.id.b_startparty_start;
            Button bStartpartyStart = ViewBindings.findChildViewById(rootView, id);
            if (bStartpartyStart == null) {
                break missingId;
            }

            id = R.id.ib_tick;
            ImageButton ibTick = ViewBindings.findChildViewById(rootView, id);
            if (ibTick == null) {
                break missingId;
            }

            id = R.id.iv_logo;
            ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.rl_buttons;
            RelativeLayout rlButtons = ViewBindings.findChildViewById(rootView, id);
            if (rlButtons == null) {
                break missingId;
            }

            id = R.id.tv_msg_tick;
            TextView tvMsgTick = ViewBindings.findChildViewById(rootView, id);
            if (tvMsgTick == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // vContent is the root itself. Once the first seven lookups succeed, a root of another
            // class fails here with a ClassCastException, before v_password_input is looked for.
            V_GroupWatchStartPartyAlertViewGroup vContent =
                     (V_GroupWatchStartPartyAlertViewGroup) rootView;

            id = R.id.v_password_input;
            // Looked up as a plain View, because only the VDialogPasswordBinding made from it is
            // stored.
            View vPasswordInput = ViewBindings.findChildViewById(rootView, id);
            if (vPasswordInput == null) {
                break missingId;
            }
            VDialogPasswordBinding binding_vPasswordInput = VDialogPasswordBinding.bind(vPasswordInput);

            return new VBiometricEnableBinding((V_GroupWatchStartPartyAlertViewGroup) rootView,
                    bStartpartyCancel, bStartpartyStart, ibTick, ivLogo, rlButtons, tvMsgTick,
                    tvTitle, vContent, binding_vPasswordInput);
        }
        // If, for example, the eighth lookup fails, id still holds R.id.v_password_input, because
        // the cast on the root does not change id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
