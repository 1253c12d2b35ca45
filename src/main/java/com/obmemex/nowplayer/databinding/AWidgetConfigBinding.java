/*
 * Binds the a_widget_config layout: a RelativeLayout root, an OK TextView, a logo ImageView, a
 * RecyclerView of options and a title TextView. inflate builds the tree and bind resolves four
 * children in order, filling container with the root itself. The first child that cannot be found
 * ends bind with a NullPointerException naming its ID.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class AWidgetConfigBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnOk;

  /**
   * This is the same object as the root, because bind casts rootView into this field instead of
   * searching for it.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final RecyclerView rvOptions;

  @NonNull
  public final TextView tvLvTitle;

  private AWidgetConfigBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnOk,
      @NonNull RelativeLayout container, @NonNull ImageView ivLogo,
      @NonNull RecyclerView rvOptions, @NonNull TextView tvLvTitle) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.container = container;
    this.ivLogo = ivLogo;
    this.rvOptions = rvOptions;
    this.tvLvTitle = tvLvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AWidgetConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A call with attachToParent true needs a non-null parent; the root is attached only after
   * inflation, through addView.
   */
  @NonNull
  public static AWidgetConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.a_widget_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AWidgetConfigBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // No lookup happens here because the root itself fills this field. id still holds
      // R.id.btn_ok, but this step cannot break out, so that value never reaches the error.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.rv_options;
      // bind sets no adapter or layout manager on the RecyclerView; it only stores the reference.
      RecyclerView rvOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvOptions == null) {
        break missingId;
      }

      id = R.id.tv_lv_title;
      TextView tvLvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLvTitle == null) {
        break missingId;
      }

      // container and the root argument are the same view, passed twice.
      return new AWidgetConfigBinding((RelativeLayout) rootView, btnOk, container, ivLogo,
          rvOptions, tvLvTitle);
    }
    // The error reports the first missing view among btn_ok, iv_logo, rv_options and tv_lv_title,
    // checked in that order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
