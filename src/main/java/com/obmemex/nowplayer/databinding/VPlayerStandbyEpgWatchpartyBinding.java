/*
 * Binds the v_player_standby_epg_watchparty layout with the same thirteen ids and field types as
 * VPlayerStandbyEpgBinding, differing only in the layout resource that inflate loads. Its
 * RelativeLayout root and the descendants are resolved once in bind. Both inflate overloads call
 * bind, and callers may also use it on an already inflated tree. Construction happens only after
 * every lookup succeeds, so each public field is non-null. The first absent id, in the order bind
 * checks them, becomes a NullPointerException naming that id. Ids renamed in this layout must be
 * renamed in the lookups here too.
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

public final class VPlayerStandbyEpgWatchpartyBinding implements ViewBinding {
  /**
   * Private and returned by getRoot typed as RelativeLayout, so callers reach the root without a
   * cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnPin;

  @NonNull
  public final Button btnVolL;

  @NonNull
  public final Button btnVolR;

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
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final RelativeLayout rlControlPanelBottomStandby;

  @NonNull
  public final TextView tvCastDesc;

  @NonNull
  public final TextView tvCastTitle;

  /**
   * Private; reached only from bind, whose checks guarantee every argument is non-null.
   */
  private VPlayerStandbyEpgWatchpartyBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnPin, @NonNull Button btnVolL, @NonNull Button btnVolR,
      @NonNull Guideline glB, @NonNull Guideline glL, @NonNull Guideline glR,
      @NonNull Guideline glT, @NonNull ImageButton ibMinimize, @NonNull ImageView ivIcon,
      @NonNull ImageView ivLogo, @NonNull RelativeLayout rlControlPanelBottomStandby,
      @NonNull TextView tvCastDesc, @NonNull TextView tvCastTitle) {
    this.rootView = rootView;
    this.btnPin = btnPin;
    this.btnVolL = btnVolL;
    this.btnVolR = btnVolR;
    this.glB = glB;
    this.glL = glL;
    this.glR = glR;
    this.glT = glT;
    this.ibMinimize = ibMinimize;
    this.ivIcon = ivIcon;
    this.ivLogo = ivLogo;
    this.rlControlPanelBottomStandby = rlControlPanelBottomStandby;
    this.tvCastDesc = tvCastDesc;
    this.tvCastTitle = tvCastTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VPlayerStandbyEpgWatchpartyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VPlayerStandbyEpgWatchpartyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent, when given, only provides layout params. Attaching
    // is done below, so the inflated root is what gets bound.
    View root = inflater.inflate(R.layout.v_player_standby_epg_watchparty, parent, false);
    if (attachToParent) {
      // Requires a non-null parent; with null and attachToParent true, addView throws.
      parent.addView(root);
    }
    // A layout without a required id therefore surfaces here as an exception, not later as a null
    // field.
    return bind(root);
  }

  @NonNull
  public static VPlayerStandbyEpgWatchpartyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Control leaves this block either through the return at its end or by a break, which lands on
    // the error path below.
    missingId: {
      id = R.id.btn_pin;
      TextView btnPin = ViewBindings.findChildViewById(rootView, id);
      if (btnPin == null) {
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

      // If ib_minimize and iv_logo are both missing, the break here fires first and the message
      // names ib_minimize.
      id = R.id.ib_minimize;
      ImageButton ibMinimize = ViewBindings.findChildViewById(rootView, id);
      if (ibMinimize == null) {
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

      // Only reached when all thirteen views are found; the root cast throws ClassCastException if
      // the bound view is not a RelativeLayout.
      return new VPlayerStandbyEpgWatchpartyBinding((RelativeLayout) rootView, btnPin, btnVolL,
          btnVolR, glB, glL, glR, glT, ibMinimize, ivIcon, ivLogo, rlControlPanelBottomStandby,
          tvCastDesc, tvCastTitle);
    }
    // The resource name lookup gives a readable form such as package:id/tv_cast_title instead of
    // the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    // The message names one id only, even if several are missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
