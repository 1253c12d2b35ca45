/*
 * Gives typed access to the v_kol_first_time_dialog layout, which adds a list, a hint and a
 * message to the close, icon, title, disclaimer, tick and terms views. Its root is the same
 * V_KOL_ConfirmDialog class that VKolConfirmDialogBinding uses as its root, so one dialog class
 * backs both layouts. The inflate overloads build the tree and pass its root to bind. bind
 * resolves fifteen children by id in order and either returns a fully filled binding or throws,
 * naming the first id it could not find.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.player.V_KOL_ConfirmDialog;

public final class VKolFirstTimeDialogBinding implements ViewBinding {
  /**
   * Same instance as vContent; getRoot returns it as V_KOL_ConfirmDialog rather than as a plain
   * View.
   */
  @NonNull
  private final V_KOL_ConfirmDialog rootView;

  @NonNull
  public final LinearLayout btnClose;

  @NonNull
  public final Flow flow;

  /**
   * A second Flow helper besides flow; each has its own id, and both must be present.
   */
  @NonNull
  public final Flow flowDesc;

  @NonNull
  public final ImageButton ibTick;

  @NonNull
  public final ImageView ivKolIcon;

  /**
   * Only the reference is held here; nothing in this class sets the list's adapter or layout
   * manager.
   */
  @NonNull
  public final RecyclerView rvKol;

  /**
   * The three Space views are required like the rest; removing one from the layout makes bind
   * throw.
   */
  @NonNull
  public final Space space0;

  @NonNull
  public final Space space1;

  @NonNull
  public final Space space2;

  @NonNull
  public final TextView tvKolDisclaimer;

  @NonNull
  public final TextView tvKolMsg;

  @NonNull
  public final TextView tvKolTitle;

  @NonNull
  public final TextView tvMsgTick;

  @NonNull
  public final V_KOL_ConfirmDialog vContent;

  @NonNull
  public final RelativeLayout vKolHint;

  @NonNull
  public final RelativeLayout vKolTnc;

  /**
   * Private, so every instance comes from bind with all seventeen fields set.
   */
  private VKolFirstTimeDialogBinding(@NonNull V_KOL_ConfirmDialog rootView,
      @NonNull LinearLayout btnClose, @NonNull Flow flow, @NonNull Flow flowDesc,
      @NonNull ImageButton ibTick, @NonNull ImageView ivKolIcon, @NonNull RecyclerView rvKol,
      @NonNull Space space0, @NonNull Space space1, @NonNull Space space2,
      @NonNull TextView tvKolDisclaimer, @NonNull TextView tvKolMsg, @NonNull TextView tvKolTitle,
      @NonNull TextView tvMsgTick, @NonNull V_KOL_ConfirmDialog vContent,
      @NonNull RelativeLayout vKolHint, @NonNull RelativeLayout vKolTnc) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.flow = flow;
    this.flowDesc = flowDesc;
    this.ibTick = ibTick;
    this.ivKolIcon = ivKolIcon;
    this.rvKol = rvKol;
    this.space0 = space0;
    this.space1 = space1;
    this.space2 = space2;
    this.tvKolDisclaimer = tvKolDisclaimer;
    this.tvKolMsg = tvKolMsg;
    this.tvKolTitle = tvKolTitle;
    this.tvMsgTick = tvMsgTick;
    this.vContent = vContent;
    this.vKolHint = vKolHint;
    this.vKolTnc = vKolTnc;
  }

  @Override
  @NonNull
  public V_KOL_ConfirmDialog getRoot() {
    return rootView;
  }

  @NonNull
  public static VKolFirstTimeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller must add the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VKolFirstTimeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; parent, when given, only supplies layout params, and the returned view is
    // the layout's root.
    View root = inflater.inflate(R.layout.v_kol_first_time_dialog, parent, false);
    // addView is called on parent without a check, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VKolFirstTimeDialogBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so the failure branch reports the id that was just tried.
    int id;
    missingId: {
      id = R.id.btn_close;
      LinearLayout btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.flow_desc;
      Flow flowDesc = ViewBindings.findChildViewById(rootView, id);
      if (flowDesc == null) {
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

      id = R.id.rv_kol;
      // Example: if only rv_kol is absent from the layout, the five earlier lookups succeed, the
      // chain breaks here, and the exception names rv_kol.
      RecyclerView rvKol = ViewBindings.findChildViewById(rootView, id);
      if (rvKol == null) {
        break missingId;
      }

      id = R.id.space_0;
      Space space0 = ViewBindings.findChildViewById(rootView, id);
      if (space0 == null) {
        break missingId;
      }

      id = R.id.space_1;
      Space space1 = ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.space_2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      id = R.id.tv_kol_disclaimer;
      TextView tvKolDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvKolDisclaimer == null) {
        break missingId;
      }

      id = R.id.tv_kol_msg;
      TextView tvKolMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvKolMsg == null) {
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

      // The cast precedes the v_kol_hint and v_kol_tnc lookups, so a root of the wrong type throws
      // ClassCastException before those two are checked.
      V_KOL_ConfirmDialog vContent = (V_KOL_ConfirmDialog) rootView;

      id = R.id.v_kol_hint;
      RelativeLayout vKolHint = ViewBindings.findChildViewById(rootView, id);
      if (vKolHint == null) {
        break missingId;
      }

      id = R.id.v_kol_tnc;
      RelativeLayout vKolTnc = ViewBindings.findChildViewById(rootView, id);
      if (vKolTnc == null) {
        break missingId;
      }

      return new VKolFirstTimeDialogBinding((V_KOL_ConfirmDialog) rootView, btnClose, flow,
          flowDesc, ibTick, ivKolIcon, rvKol, space0, space1, space2, tvKolDisclaimer, tvKolMsg,
          tvKolTitle, tvMsgTick, vContent, vKolHint, vKolTnc);
    }
    // Only a break reaches this point, with id still set to the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
