/*
 * Binds the widget title section: a RelativeLayout root with a config button area, a reload icon,
 * an app icon and a filter label. It is used on its own through inflate, and also as the nested
 * vTop binding of the small and large widget bindings, which pass in the v_top view they already
 * found. bind finds the four children in order and throws naming the first absent id.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class AppWidgetTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a LinearLayout, so the config control is a container rather than a single image or
   * text view.
   */
  @NonNull
  public final LinearLayout btnConfig;

  @NonNull
  public final ImageView btnReload;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final TextView tvWidgetFilter;

  private AppWidgetTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout btnConfig, @NonNull ImageView btnReload,
      @NonNull ImageView ivAppIcon, @NonNull TextView tvWidgetFilter) {
    this.rootView = rootView;
    this.btnConfig = btnConfig;
    this.btnReload = btnReload;
    this.ivAppIcon = ivAppIcon;
    this.tvWidgetFilter = tvWidgetFilter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWidgetTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWidgetTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent only provides layout params; a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.app_widget_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWidgetTitleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // For a view that lacks iv_app_icon, the block breaks there, and the message names iv_app_icon
    // even though btn_config and btn_reload were found.
    missingId: {
      id = R.id.btn_config;
      LinearLayout btnConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnConfig == null) {
        break missingId;
      }

      id = R.id.btn_reload;
      ImageView btnReload = ViewBindings.findChildViewById(rootView, id);
      if (btnReload == null) {
        break missingId;
      }

      id = R.id.iv_app_icon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.tv_widget_filter;
      TextView tvWidgetFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetFilter == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout, including a v_top view passed from a widget binding,
      // throws ClassCastException here.
      return new AppWidgetTitleBinding((RelativeLayout) rootView, btnConfig, btnReload, ivAppIcon,
          tvWidgetFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
