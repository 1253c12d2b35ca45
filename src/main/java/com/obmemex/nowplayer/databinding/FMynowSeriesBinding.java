/*
 * Binds the f_mynow_series layout, whose root is a LinearLayout holding two ImageViews, a ListView
 * and three TextViews. A caller gets a binding either from inflate, which builds the view and
 * passes it on, or by calling bind on a view it already has. bind finds all six children in a
 * fixed order and builds the binding only when none is missing. Otherwise it throws
 * NullPointerException with the missing ID's resource name.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FMynowSeriesBinding implements ViewBinding {
  /**
   * getRoot returns this typed as LinearLayout, and bind's cast requires the layout's top view to
   * be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ListView lvItems;

  @NonNull
  public final TextView tvScheduledEnd;

  @NonNull
  public final TextView tvScheduledRemarks;

  @NonNull
  public final TextView tvTitle;

  private FMynowSeriesBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView ivIcon, @NonNull ListView lvItems, @NonNull TextView tvScheduledEnd,
      @NonNull TextView tvScheduledRemarks, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.ivIcon = ivIcon;
    this.lvItems = lvItems;
    this.tvScheduledEnd = tvScheduledEnd;
    this.tvScheduledRemarks = tvScheduledRemarks;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FMynowSeriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent only controls the addView call here. The inflater is always told not to attach,
   * so parent serves just for layout parameters.
   */
  @NonNull
  public static FMynowSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.f_mynow_series, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FMynowSeriesBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so at a break id holds exactly the ID that came back
    // null.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.lv_items;
      ListView lvItems = ViewBindings.findChildViewById(rootView, id);
      if (lvItems == null) {
        break missingId;
      }

      id = R.id.tv_scheduled_end;
      TextView tvScheduledEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduledEnd == null) {
        break missingId;
      }

      id = R.id.tv_scheduled_remarks;
      TextView tvScheduledRemarks = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduledRemarks == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All six views passed here are non-null, and the binding exposes them as public final
      // fields that never change afterwards.
      return new FMynowSeriesBinding((LinearLayout) rootView, btnBack, ivIcon, lvItems,
          tvScheduledEnd, tvScheduledRemarks, tvTitle);
    }
    // If btn_back and iv_icon exist but lv_items does not, the lookup stops at the third step and
    // this names R.id.lv_items. Later IDs are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
