/*
 * Binds f_mynow_recordings_tab, which uses the same lv_items, tv_empty and tv_no_u3 ids as
 * f_mynow_recordings, adds a v_center_line view and declares lv_items as a GridView. bind resolves
 * all four in order and throws a NullPointerException naming the first missing id.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FMynowRecordingsTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as a GridView despite the lv prefix; FMynowRecordingsBinding expects a ListView under
   * the same R.id.lv_items, so binding the other layout here throws ClassCastException on
   * assignment.
   */
  @NonNull
  public final GridView lvItems;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvNoU3;

  /**
   * Typed as plain View, so any widget carrying v_center_line passes; only its presence is
   * checked.
   */
  @NonNull
  public final View vCenterLine;

  private FMynowRecordingsTabBinding(@NonNull RelativeLayout rootView, @NonNull GridView lvItems,
      @NonNull TextView tvEmpty, @NonNull TextView tvNoU3, @NonNull View vCenterLine) {
    this.rootView = rootView;
    this.lvItems = lvItems;
    this.tvEmpty = tvEmpty;
    this.tvNoU3 = tvNoU3;
    this.vCenterLine = vCenterLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FMynowRecordingsTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FMynowRecordingsTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below rather than the inflater; a true flag requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.f_mynow_recordings_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FMynowRecordingsTabBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.lv_items;
      GridView lvItems = ViewBindings.findChildViewById(rootView, id);
      if (lvItems == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_no_u3;
      TextView tvNoU3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNoU3 == null) {
        break missingId;
      }

      id = R.id.v_center_line;
      View vCenterLine = ViewBindings.findChildViewById(rootView, id);
      if (vCenterLine == null) {
        break missingId;
      }

      // The cast demands a RelativeLayout root.
      return new FMynowRecordingsTabBinding((RelativeLayout) rootView, lvItems, tvEmpty, tvNoU3,
          vCenterLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
