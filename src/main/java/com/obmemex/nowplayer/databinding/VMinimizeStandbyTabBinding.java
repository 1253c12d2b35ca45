/*
 * Keeps the same fields, lookup order and failure handling as VMinimizeStandbyBinding but inflates
 * the v_minimize_standby_tab layout, so that layout needs children with the same IDs and types.
 * inflate creates the tree and hands it to bind, which resolves every child before the private
 * constructor runs.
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
 * Holders come only from bind, so each public field refers to a view found under, or equal to, the
 * bound root.
 */
public final class VMinimizeStandbyTabBinding implements ViewBinding {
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

  private VMinimizeStandbyTabBinding(@NonNull RelativeLayout rootView,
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
  public static VMinimizeStandbyTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMinimizeStandbyTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false; when attachToParent is true the explicit addView attaches
    // it, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.v_minimize_standby_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A child present under a required ID but of another type throws ClassCastException at its
   * assignment instead of the missing-view exception.
   */
  @NonNull
  public static VMinimizeStandbyTabBinding bind(@NonNull View rootView) {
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

      // Casting here, after the image lookups, means a root that is not a RelativeLayout fails
      // with ClassCastException only once the first three children were found.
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

      // rlMinimiseStandbyPanel and the root argument are the same object.
      return new VMinimizeStandbyTabBinding((RelativeLayout) rootView, btnMinimiseStandby,
          btnStopCast, ivStandbyIcon, rlMinimiseStandbyPanel, tvDevice, tvProgName);
    }
    // For example, a missing device label gives "Missing required view with ID:
    // com.obmemex.nowplayer:id/tv_device".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
