/*
 * Gives typed access to the v_kol_confirm_dialog layout: its close and enter buttons, icon, title,
 * disclaimer, tick controls and terms row. inflate builds the view tree and forwards its root to
 * bind, which can also be used on an existing tree. bind looks up eleven children by id and
 * returns a binding only if all of them exist; otherwise it throws, naming the first absent id.
 * The root doubles as vContent and must be a V_KOL_ConfirmDialog.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.player.V_KOL_ConfirmDialog;

public final class VKolConfirmDialogBinding implements ViewBinding {
  /**
   * Same instance as vContent, typed so getRoot hands back the dialog class directly.
   */
  @NonNull
  private final V_KOL_ConfirmDialog rootView;

  @NonNull
  public final LinearLayout btnClose;

  @NonNull
  public final MaterialButton btnEnterKol;

  @NonNull
  public final FrameLayout flEnterKol;

  /**
   * Flow is a ConstraintLayout helper that is itself a view with an id, so it is resolved and
   * required like any other child.
   */
  @NonNull
  public final Flow flow;

  @NonNull
  public final ImageButton ibTick;

  @NonNull
  public final ImageView ivKolIcon;

  @NonNull
  public final Space space0;

  @NonNull
  public final TextView tvKolDisclaimer;

  @NonNull
  public final TextView tvKolTitle;

  @NonNull
  public final TextView tvMsgTick;

  @NonNull
  public final V_KOL_ConfirmDialog vContent;

  @NonNull
  public final RelativeLayout vKolTnc;

  /**
   * Only bind calls this, so callers never see a binding with an unresolved field.
   */
  private VKolConfirmDialogBinding(@NonNull V_KOL_ConfirmDialog rootView,
      @NonNull LinearLayout btnClose, @NonNull MaterialButton btnEnterKol,
      @NonNull FrameLayout flEnterKol, @NonNull Flow flow, @NonNull ImageButton ibTick,
      @NonNull ImageView ivKolIcon, @NonNull Space space0, @NonNull TextView tvKolDisclaimer,
      @NonNull TextView tvKolTitle, @NonNull TextView tvMsgTick,
      @NonNull V_KOL_ConfirmDialog vContent, @NonNull RelativeLayout vKolTnc) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnEnterKol = btnEnterKol;
    this.flEnterKol = flEnterKol;
    this.flow = flow;
    this.ibTick = ibTick;
    this.ivKolIcon = ivKolIcon;
    this.space0 = space0;
    this.tvKolDisclaimer = tvKolDisclaimer;
    this.tvKolTitle = tvKolTitle;
    this.tvMsgTick = tvMsgTick;
    this.vContent = vContent;
    this.vKolTnc = vKolTnc;
  }

  @Override
  @NonNull
  public V_KOL_ConfirmDialog getRoot() {
    return rootView;
  }

  @NonNull
  public static VKolConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: the root carries no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VKolConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; parent only shapes the root's layout params, and attaching
    // happens in the branch below.
    View root = inflater.inflate(R.layout.v_kol_confirm_dialog, parent, false);
    if (attachToParent) {
      // Requires a non-null parent, because addView runs on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VKolConfirmDialogBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the failure path can report exactly which child broke the
    // chain.
    int id;
    missingId: {
      id = R.id.btn_close;
      LinearLayout btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_enter_kol;
      MaterialButton btnEnterKol = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterKol == null) {
        break missingId;
      }

      id = R.id.fl_enter_kol;
      FrameLayout flEnterKol = ViewBindings.findChildViewById(rootView, id);
      if (flEnterKol == null) {
        break missingId;
      }

      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.ib_tick;
      ImageButton ibTick = ViewBindings.findChildViewById(rootView, id);
      if (ibTick == null) {
        break missingId;
      }

      id = R.id.iv_kol_icon;
      ImageView ivKolIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivKolIcon == null) {
        break missingId;
      }

      id = R.id.space_0;
      Space space0 = ViewBindings.findChildViewById(rootView, id);
      if (space0 == null) {
        break missingId;
      }

      id = R.id.tv_kol_disclaimer;
      TextView tvKolDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvKolDisclaimer == null) {
        break missingId;
      }

      id = R.id.tv_kol_title;
      TextView tvKolTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvKolTitle == null) {
        break missingId;
      }

      id = R.id.tv_msg_tick;
      TextView tvMsgTick = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgTick == null) {
        break missingId;
      }

      // The cast comes before the v_kol_tnc lookup, so a root of the wrong type fails with
      // ClassCastException even when v_kol_tnc is missing.
      V_KOL_ConfirmDialog vContent = (V_KOL_ConfirmDialog) rootView;

      id = R.id.v_kol_tnc;
      // Last required child; if it is absent, id stays R.id.v_kol_tnc and the exception below
      // names it.
      RelativeLayout vKolTnc = ViewBindings.findChildViewById(rootView, id);
      if (vKolTnc == null) {
        break missingId;
      }

      return new VKolConfirmDialogBinding((V_KOL_ConfirmDialog) rootView, btnClose, btnEnterKol,
          flEnterKol, flow, ibTick, ivKolIcon, space0, tvKolDisclaimer, tvKolTitle, tvMsgTick,
          vContent, vKolTnc);
    }
    // Reached only by a break; getResourceName turns the saved id into a readable package:id/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
