/*
 * Binds the small app widget layout: a FrameLayout root with an AdapterViewFlipper, navigation,
 * reload and more buttons, a reload-time label, a bottom bar and an included title section. bind
 * checks eight ids in declaration order, stops at the first one absent and throws a
 * NullPointerException carrying its resource name. The last view found, v_top, is bound again by
 * AppWidgetTitleBinding.bind, so vTop exposes the title's own children.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class AppWidgetSmallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as AdapterViewFlipper here, while the large and medium bindings type the same
   * appwidget_list id as a ListView.
   */
  @NonNull
  public final AdapterViewFlipper appwidgetList;

  @NonNull
  public final TextView btnMore;

  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final ImageView btnPrevious;

  /**
   * Looked up from the root by btn_reload, the same id the title layout uses for its own reload
   * icon. The lookup returns the first view found, so if only one view carries the id, this field
   * and vTop.btnReload are the same object.
   */
  @NonNull
  public final ImageView btnReload;

  @NonNull
  public final TextView tvReloadTime;

  @NonNull
  public final RelativeLayout vBottom;

  @NonNull
  public final AppWidgetTitleBinding vTop;

  private AppWidgetSmallBinding(@NonNull FrameLayout rootView,
      @NonNull AdapterViewFlipper appwidgetList, @NonNull TextView btnMore,
      @NonNull ImageView btnNext, @NonNull ImageView btnPrevious, @NonNull ImageView btnReload,
      @NonNull TextView tvReloadTime, @NonNull RelativeLayout vBottom,
      @NonNull AppWidgetTitleBinding vTop) {
    this.rootView = rootView;
    this.appwidgetList = appwidgetList;
    this.btnMore = btnMore;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.btnReload = btnReload;
    this.tvReloadTime = tvReloadTime;
    this.vBottom = vBottom;
    this.vTop = vTop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWidgetSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWidgetSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does so only on request and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.app_widget_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWidgetSmallBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A missing btnNext, for example, ends the block before btnPrevious or any later id is looked
    // up.
    missingId: {
      id = R.id.appwidget_list;
      AdapterViewFlipper appwidgetList = ViewBindings.findChildViewById(rootView, id);
      if (appwidgetList == null) {
        break missingId;
      }

      id = R.id.btn_more;
      TextView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btnNext;
      ImageView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPrevious;
      ImageView btnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null) {
        break missingId;
      }

      id = R.id.btn_reload;
      ImageView btnReload = ViewBindings.findChildViewById(rootView, id);
      if (btnReload == null) {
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
      // Failures inside the title binding surface with an id from that layout, not one from this
      // block.
      AppWidgetTitleBinding binding_vTop = AppWidgetTitleBinding.bind(vTop);

      return new AppWidgetSmallBinding((FrameLayout) rootView, appwidgetList, btnMore, btnNext,
          btnPrevious, btnReload, tvReloadTime, vBottom, binding_vTop);
    }
    // Only reached via break; id still holds the value set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
