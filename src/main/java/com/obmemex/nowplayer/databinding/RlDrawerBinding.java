/*
 * Binds a drawer panel under a RelativeLayout root. It holds a close button, login and subscribe
 * text buttons, a login container, a live chat cell, a menu RecyclerView, profile name and
 * description text, two containers and a V_Profile_Icon view. The inflate overloads inflate the
 * drawer layout and pass its root to bind. bind finds eleven children by id in a fixed order. The
 * live chat cell is not stored as a raw view but wrapped by CellDrawerBtnDescBinding.bind. Any
 * absent id stops the chain and is reported by its resource name.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.settings.V_Profile_Icon;

public final class RlDrawerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout btnClose;

    @NonNull
    public final TextView btnLogin;

    @NonNull
    public final TextView btnSubscribe;

    @NonNull
    public final LinearLayout llLogin;

    /**
     * Holds a nested binding built from the view found under rl_livechat, rather than that view
     * itself.
     */
    @NonNull
    public final CellDrawerBtnDescBinding rlLivechat;

    @NonNull
    public final RecyclerView rvMenu;

    @NonNull
    public final TextView tvProfileDesc;

    @NonNull
    public final TextView tvProfileName;

    @NonNull
    public final RelativeLayout vProfile;

    @NonNull
    public final RelativeLayout viewLogin;

    /**
     * Typed as V_Profile_Icon, so the view at view_profile_icon must be of that class. Otherwise
     * the assignment in bind fails with a ClassCastException.
     */
    @NonNull
    public final V_Profile_Icon viewProfileIcon;

    private RlDrawerBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout btnClose,
            @NonNull TextView btnLogin, @NonNull TextView btnSubscribe,
            @NonNull LinearLayout llLogin, @NonNull CellDrawerBtnDescBinding rlLivechat,
            @NonNull RecyclerView rvMenu, @NonNull TextView tvProfileDesc,
            @NonNull TextView tvProfileName, @NonNull RelativeLayout vProfile,
            @NonNull RelativeLayout viewLogin, @NonNull V_Profile_Icon viewProfileIcon) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnLogin = btnLogin;
        this.btnSubscribe = btnSubscribe;
        this.llLogin = llLogin;
        this.rlLivechat = rlLivechat;
        this.rvMenu = rvMenu;
        this.tvProfileDesc = tvProfileDesc;
        this.tvProfileName = tvProfileName;
        this.vProfile = vProfile;
        this.viewLogin = viewLogin;
        this.viewProfileIcon = viewProfileIcon;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RlDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RlDrawerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The drawer is inflated unattached so that root is the drawer's own view. Attaching is
        // done separately below when asked for, and that needs a non-null parent.
        View root = inflater.inflate(R.layout.rl_drawer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RlDrawerBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.btn_close;
            FrameLayout btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_login;
            TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnLogin == null) {
                break missingId;
            }

            id = R.id.btn_subscribe;
            TextView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
            if (btnSubscribe == null) {
                break missingId;
            }

            id = R.id.ll_login;
            LinearLayout llLogin = ViewBindings.findChildViewById(rootView, id);
            if (llLogin == null) {
                break missingId;
            }

            id = R.id.rl_livechat;
            // Looked up as a plain View. The next line wraps it in a CellDrawerBtnDescBinding, and
            // only that wrapper reaches the constructor.
            View rlLivechat = ViewBindings.findChildViewById(rootView, id);
            if (rlLivechat == null) {
                break missingId;
            }
            // Wrapping happens as soon as the cell is found, before rv_menu and the later lookups
            // run.
            CellDrawerBtnDescBinding binding_rlLivechat = CellDrawerBtnDescBinding.bind(rlLivechat);

            id = R.id.rv_menu;
            RecyclerView rvMenu = ViewBindings.findChildViewById(rootView, id);
            if (rvMenu == null) {
                break missingId;
            }

            id = R.id.tv_profile_desc;
            TextView tvProfileDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvProfileDesc == null) {
                break missingId;
            }

            id = R.id.tv_profile_name;
            TextView tvProfileName = ViewBindings.findChildViewById(rootView, id);
            if (tvProfileName == null) {
                break missingId;
            }

            id = R.id.v_profile;
            RelativeLayout vProfile = ViewBindings.findChildViewById(rootView, id);
            if (vProfile == null) {
                break missingId;
            }

            id = R.id.view_login;
            RelativeLayout viewLogin = ViewBindings.findChildViewById(rootView, id);
            if (viewLogin == null) {
                break missingId;
            }

            id = R.id.view_profile_icon;
            // This is the last lookup; once it succeeds, all eleven children have been found and
            // the constructor below gets no null.
            V_Profile_Icon viewProfileIcon = ViewBindings.findChildViewById(rootView, id);
            if (viewProfileIcon == null) {
                break missingId;
            }

            // The arguments follow the constructor's parameter order, and the root must be a
            // RelativeLayout for this cast to succeed.
            return new RlDrawerBinding((RelativeLayout) rootView, btnClose, btnLogin, btnSubscribe,
                    llLogin, binding_rlLivechat, rvMenu, tvProfileDesc, tvProfileName, vProfile,
                    viewLogin, viewProfileIcon);
        }
        // If, say, tv_profile_name is missing, the seven earlier lookups have succeeded and id
        // equals R.id.tv_profile_name, so the message names that entry. The remaining three ids
        // are not tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
