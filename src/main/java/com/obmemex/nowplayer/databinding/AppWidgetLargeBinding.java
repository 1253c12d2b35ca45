/*
 * Binds the large app widget layout: a RelativeLayout root holding a list, a more button, a
 * reload-time label, a bottom bar and an included title section. bind resolves each child by id in
 * a fixed order. It then hands the v_top view to AppWidgetTitleBinding.bind, so the title's
 * children are exposed through vTop. Any missing view aborts with a NullPointerException naming
 * the first absent id.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class AppWidgetLargeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView appwidgetList;

  @NonNull
  public final TextView btnMore;

  @NonNull
  public final TextView tvReloadTime;

  @NonNull
  public final RelativeLayout vBottom;

  /**
   * Nested binding for the included title; its root is the v_top view.
   */
  @NonNull
  public final AppWidgetTitleBinding vTop;

  private AppWidgetLargeBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView appwidgetList, @NonNull TextView btnMore,
      @NonNull TextView tvReloadTime, @NonNull RelativeLayout vBottom,
      @NonNull AppWidgetTitleBinding vTop) {
    this.rootView = rootView;
    this.appwidgetList = appwidgetList;
    this.btnMore = btnMore;
    this.tvReloadTime = tvReloadTime;
    this.vBottom = vBottom;
    this.vTop = vTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWidgetLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWidgetLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: the parent only lends layout params, and attaching
    // happens below when asked.
    View root = inflater.inflate(R.layout.app_widget_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWidgetLargeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in this order, so when several views are missing, the one reported is the first
    // in this sequence. For example, with both btn_more and v_bottom absent, the message names
    // btn_more.
    missingId: {
      id = R.id.appwidget_list;
      ListView appwidgetList = ViewBindings.findChildViewById(rootView, id);
      if (appwidgetList == null) {
        break missingId;
      }

      id = R.id.btn_more;
      TextView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.tv_reload_time;
      TextView tvReloadTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReloadTime == null) {
        break missingId;
      }

      id = R.id.v_bottom;
      RelativeLayout vBottom = ViewBindings.findChildViewById(rootView, id);
      if (vBottom == null) {
        break missingId;
      }

      id = R.id.v_top;
      View vTop = ViewBindings.findChildViewById(rootView, id);
      if (vTop == null) {
        break missingId;
      }
      // Can throw its own missing-view exception naming an id from the title layout, such as
      // btn_config, rather than one listed here.
      AppWidgetTitleBinding binding_vTop = AppWidgetTitleBinding.bind(vTop);

      return new AppWidgetLargeBinding((RelativeLayout) rootView, appwidgetList, btnMore,
          tvReloadTime, vBottom, binding_vTop);
    }
    // getResourceName turns the int id back into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
