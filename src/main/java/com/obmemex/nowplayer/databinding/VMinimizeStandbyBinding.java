/*
 * Turns the v_minimize_standby layout, whose root is a RelativeLayout, into a holder for that root
 * and five children found by ID: a Button, two ImageViews and two TextViews. inflate builds the
 * tree and passes it to bind; bind resolves the children, stops at the first absent one and
 * otherwise calls the private constructor.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * rootView and rlMinimiseStandbyPanel end up holding the same RelativeLayout, since bind passes
 * the root for both.
 */
public final class VMinimizeStandbyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnMinimiseStandby;

  @NonNull
  public final ImageView btnStopCast;

  @NonNull
  public final ImageView ivStandbyIcon;

  @NonNull
  public final RelativeLayout rlMinimiseStandbyPanel;

  @NonNull
  public final TextView tvDevice;

  @NonNull
  public final TextView tvProgName;

  private VMinimizeStandbyBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnMinimiseStandby, @NonNull ImageView btnStopCast,
      @NonNull ImageView ivStandbyIcon, @NonNull RelativeLayout rlMinimiseStandbyPanel,
      @NonNull TextView tvDevice, @NonNull TextView tvProgName) {
    this.rootView = rootView;
    this.btnMinimiseStandby = btnMinimiseStandby;
    this.btnStopCast = btnStopCast;
    this.ivStandbyIcon = ivStandbyIcon;
    this.rlMinimiseStandbyPanel = rlMinimiseStandbyPanel;
    this.tvDevice = tvDevice;
    this.tvProgName = tvProgName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VMinimizeStandbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMinimizeStandbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.v_minimize_standby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout, or the cast below throws ClassCastException; that cast
   * comes after the button and image lookups, so missing ones of those are reported first.
   */
  @NonNull
  public static VMinimizeStandbyBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btn_minimise_standby;
      Button btnMinimiseStandby = ViewBindings.findChildViewById(rootView, id);
      if (btnMinimiseStandby == null) {
        break missingId;
      }

      id = R.id.btn_stop_cast;
      ImageView btnStopCast = ViewBindings.findChildViewById(rootView, id);
      if (btnStopCast == null) {
        break missingId;
      }

      id = R.id.iv_standby_icon;
      ImageView ivStandbyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStandbyIcon == null) {
        break missingId;
      }

      // The panel field is the root itself, taken by cast rather than a child lookup, so it has no
      // missing-ID check.
      RelativeLayout rlMinimiseStandbyPanel = (RelativeLayout) rootView;

      id = R.id.tv_device;
      TextView tvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDevice == null) {
        break missingId;
      }

      id = R.id.tv_prog_name;
      TextView tvProgName = ViewBindings.findChildViewById(rootView, id);
      if (tvProgName == null) {
        break missingId;
      }

      return new VMinimizeStandbyBinding((RelativeLayout) rootView, btnMinimiseStandby, btnStopCast,
          ivStandbyIcon, rlMinimiseStandbyPanel, tvDevice, tvProgName);
    }
    // Reached only through a break, so id is always the ID of a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
