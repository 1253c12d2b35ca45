/*
 * Wraps the v_player_chromecast layout's root RelativeLayout and eleven required descendants in
 * one object with non-null public fields. Callers either inflate the layout here or pass an
 * already inflated view to bind. Both paths end in bind, which resolves every child by id and only
 * then calls the private constructor. A missing child, or a root of another type, fails inside
 * bind, so code holding an instance can use every field without null checks. The fields are final
 * and set once, so views are never looked up again after construction.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class VPlayerChromecastBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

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
  public final FrameLayout rlControlPanelBottomCast;

  @NonNull
  public final TextView tvCastDesc;

  @NonNull
  public final TextView tvCastTitle;

  /**
   * Private so instances come only from bind, which has already checked each argument against
   * null.
   */
  private VPlayerChromecastBinding(@NonNull RelativeLayout rootView, @NonNull Guideline glB,
      @NonNull Guideline glL, @NonNull Guideline glR, @NonNull Guideline glT,
      @NonNull ImageButton ibMinimize, @NonNull ImageView ivBg, @NonNull ImageView ivIcon,
      @NonNull ImageView ivLogo, @NonNull FrameLayout rlControlPanelBottomCast,
      @NonNull TextView tvCastDesc, @NonNull TextView tvCastTitle) {
    this.rootView = rootView;
    this.glB = glB;
    this.glL = glL;
    this.glR = glR;
    this.glT = glT;
    this.ibMinimize = ibMinimize;
    this.ivBg = ivBg;
    this.ivIcon = ivIcon;
    this.ivLogo = ivLogo;
    this.rlControlPanelBottomCast = rlControlPanelBottomCast;
    this.tvCastDesc = tvCastDesc;
    this.tvCastTitle = tvCastTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VPlayerChromecastBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VPlayerChromecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the inflater only uses parent to build layout params.
    // The view is added by hand below, which lets inflate return the inflated root rather than the
    // parent.
    View root = inflater.inflate(R.layout.v_player_chromecast, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout missing a required id fails right after inflation.
    return bind(root);
  }

  @NonNull
  public static VPlayerChromecastBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // A break from this labeled block skips the return and lands on the error path below; id
    // always holds the last id tried.
    missingId: {
      // Lookup order decides which id is reported: if gl_b and tv_cast_title are both absent, the
      // message names gl_b.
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

      id = R.id.rl_control_panel_bottom_cast;
      FrameLayout rlControlPanelBottomCast = ViewBindings.findChildViewById(rootView, id);
      if (rlControlPanelBottomCast == null) {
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

      // Reached only when all eleven lookups succeeded; the cast throws ClassCastException if the
      // bound root is not a RelativeLayout.
      return new VPlayerChromecastBinding((RelativeLayout) rootView, glB, glL, glR, glT, ibMinimize,
          ivBg, ivIcon, ivLogo, rlControlPanelBottomCast, tvCastDesc, tvCastTitle);
    }
    // Turns the numeric id into its resource name, of the form package:id/entry, so the message
    // can end in something like id/tv_cast_desc.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws an unchecked exception instead of returning null, so callers never receive a partly
    // bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
