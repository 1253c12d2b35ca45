/*
 * Holds typed references to the views of the v_player_standby_vod layout, so callers can reach
 * them without repeated id lookups. Either inflate overload builds the view tree and hands its
 * root to bind. bind resolves each listed child by id and passes them, with the root, to the
 * private constructor. bind can also be called directly on a tree inflated elsewhere, provided its
 * root is a RelativeLayout. Instances share no state: each one keeps only the references captured
 * when it was made, and the final fields never change afterwards.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VPlayerStandbyVodBinding implements ViewBinding {
    /**
     * Root of the bound tree and the value getRoot returns; it is the very view given to bind,
     * cast to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button btnBw;

    @NonNull
    public final Button btnFw;

    /**
     * Stored as a TextView rather than a Button, so only TextView methods are available on it
     * without a cast.
     */
    @NonNull
    public final TextView btnPin;

    @NonNull
    public final Button btnPlay;

    @NonNull
    public final Button btnVolL;

    @NonNull
    public final Button btnVolR;

    /**
     * The four Guideline fields are resolved exactly like the widgets, so the layout must contain
     * each of them or bind fails.
     */
    @NonNull
    public final Guideline glB;

    @NonNull
    public final Guideline glL;

    @NonNull
    public final Guideline glR;

    @NonNull
    public final Guideline glT;

    @NonNull
    public final ImageButton ibMinimize;

    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final RelativeLayout panelNav;

    @NonNull
    public final RelativeLayout rlControlPanelBottomStandby;

    @NonNull
    public final TextView tvCastDesc;

    @NonNull
    public final TextView tvCastTitle;

    /**
     * Private, so bind is the only way an instance is created, and by then every argument has
     * passed its null check.
     */
    private VPlayerStandbyVodBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBw,
            @NonNull Button btnFw, @NonNull TextView btnPin, @NonNull Button btnPlay,
            @NonNull Button btnVolL, @NonNull Button btnVolR, @NonNull Guideline glB,
            @NonNull Guideline glL, @NonNull Guideline glR, @NonNull Guideline glT,
            @NonNull ImageButton ibMinimize, @NonNull ImageView ivBg, @NonNull ImageView ivIcon,
            @NonNull ImageView ivLogo, @NonNull RelativeLayout panelNav,
            @NonNull RelativeLayout rlControlPanelBottomStandby, @NonNull TextView tvCastDesc,
            @NonNull TextView tvCastTitle) {
        this.rootView = rootView;
        this.btnBw = btnBw;
        this.btnFw = btnFw;
        this.btnPin = btnPin;
        this.btnPlay = btnPlay;
        this.btnVolL = btnVolL;
        this.btnVolR = btnVolR;
        this.glB = glB;
        this.glL = glL;
        this.glR = glR;
        this.glT = glT;
        this.ibMinimize = ibMinimize;
        this.ivBg = ivBg;
        this.ivIcon = ivIcon;
        this.ivLogo = ivLogo;
        this.panelNav = panelNav;
        this.rlControlPanelBottomStandby = rlControlPanelBottomStandby;
        this.tvCastDesc = tvCastDesc;
        this.tvCastTitle = tvCastTitle;
    }

    /**
     * Narrows the ViewBinding return type, so callers get a RelativeLayout without casting.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has nothing to resolve the root's layout parameters against,
     * and the new view stays detached.
     */
    @NonNull
    public static VPlayerStandbyVodBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: when attachToParent is true, parent must be non-null, because the addView call
     * below would otherwise throw NullPointerException.
     */
    @NonNull
    public static VPlayerStandbyVodBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the layout parameters fit it, but attachToRoot is always false;
        // with true, inflate would return the parent instead of the layout's own root, and bind
        // would then search the wrong view.
        View root = inflater.inflate(R.layout.v_player_standby_vod, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Attaching first does not change which children bind finds, so both branches return the
        // same kind of binding.
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first missing id, or ClassCastException if the root
     * is not a RelativeLayout or a found view does not match its field's type.
     */
    @NonNull
    public static VPlayerStandbyVodBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so the first missing view can be reported.
        int id;
        // Any failed lookup breaks out of this labeled block to the error path below, and the
        // return at its end is the only normal exit. Lookups run in a fixed order. For example, if
        // btn_bw is found but btn_fw is not, id still holds R.id.btn_fw when the break fires, and
        // that id is reported even if later views are also missing.
        missingId: {
            id = R.id.btn_bw;
            Button btnBw = ViewBindings.findChildViewById(rootView, id);
            if (btnBw == null) {
                break missingId;
            }

            id = R.id.btn_fw;
            Button btnFw = ViewBindings.findChildViewById(rootView, id);
            if (btnFw == null) {
                break missingId;
            }

            // Any TextView subclass under this id, Button included, satisfies this lookup.
            id = R.id.btn_pin;
            TextView btnPin = ViewBindings.findChildViewById(rootView, id);
            if (btnPin == null) {
                break missingId;
            }

            id = R.id.btn_play;
            Button btnPlay = ViewBindings.findChildViewById(rootView, id);
            if (btnPlay == null) {
                break missingId;
            }

            id = R.id.btn_vol_l;
            Button btnVolL = ViewBindings.findChildViewById(rootView, id);
            if (btnVolL == null) {
                break missingId;
            }

            id = R.id.btn_vol_r;
            Button btnVolR = ViewBindings.findChildViewById(rootView, id);
            if (btnVolR == null) {
                break missingId;
            }

            id = R.id.gl_b;
            Guideline glB = ViewBindings.findChildViewById(rootView, id);
            if (glB == null) {
                break missingId;
            }

            id = R.id.gl_l;
            Guideline glL = ViewBindings.findChildViewById(rootView, id);
            if (glL == null) {
                break missingId;
            }

            id = R.id.gl_r;
            Guideline glR = ViewBindings.findChildViewById(rootView, id);
            if (glR == null) {
                break missingId;
            }

            id = R.id.gl_t;
            Guideline glT = ViewBindings.findChildViewById(rootView, id);
            if (glT == null) {
                break missingId;
            }

            id = R.id.ib_minimize;
            ImageButton ibMinimize = ViewBindings.findChildViewById(rootView, id);
            if (ibMinimize == null) {
                break missingId;
            }

            id = R.id.iv_bg;
            ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBg == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.iv_logo;
            ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.panel_nav;
            RelativeLayout panelNav = ViewBindings.findChildViewById(rootView, id);
            if (panelNav == null) {
                break missingId;
            }

            id = R.id.rl_control_panel_bottom_standby;
            RelativeLayout rlControlPanelBottomStandby = ViewBindings.findChildViewById(rootView, id);
            if (rlControlPanelBottomStandby == null) {
                break missingId;
            }

            id = R.id.tv_cast_desc;
            TextView tvCastDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvCastDesc == null) {
                break missingId;
            }

            id = R.id.tv_cast_title;
            TextView tvCastTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCastTitle == null) {
                break missingId;
            }

            // Reached only when all eighteen lookups succeeded, so every field of the new binding
            // is non-null.
            return new VPlayerStandbyVodBinding((RelativeLayout) rootView, btnBw, btnFw, btnPin,
                    btnPlay, btnVolL, btnVolR, glB, glL, glR, glT, ibMinimize, ivBg, ivIcon, ivLogo,
                    panelNav, rlControlPanelBottomStandby, tvCastDesc, tvCastTitle);
        }
        // getResourceName turns the numeric id into its readable package:type/entry form, for
        // example ending in id/btn_fw. The label and this local share a name without clashing,
        // because labels and variables live in separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here, rather than returning null, means callers never receive a partly filled
        // binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
