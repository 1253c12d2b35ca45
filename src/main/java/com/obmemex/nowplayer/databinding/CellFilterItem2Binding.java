/*
 * Inflates the cell_filter_item2 layout, or wraps an existing copy. It exposes a checkmark
 * ImageView, subtitle and title TextViews, a divider View, and the root RelativeLayout twice, as
 * rootView and as vCell. bind looks up the four children below the root in field order and stops
 * at the first missing one, naming it in a NullPointerException. vCell needs no lookup.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellFilterItem2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCheckmark;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Holds the same object as rootView and getRoot.
   */
  @NonNull
  public final RelativeLayout vCell;

  /**
   * Typed only as View, so callers get no widget-specific methods through it.
   */
  @NonNull
  public final View vDivider;

  private CellFilterItem2Binding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCheckmark,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle, @NonNull RelativeLayout vCell,
      @NonNull View vDivider) {
    this.rootView = rootView;
    this.ivCheckmark = ivCheckmark;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.vCell = vCell;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellFilterItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellFilterItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the root rather than the parent depends on passing false. If attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.cell_filter_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellFilterItem2Binding bind(@NonNull View rootView) {
    // The id of the current lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_checkmark;
      ImageView ivCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckmark == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is taken directly because findChildViewById searches only below the root and
      // could not return it. The cast fails if the root is not a RelativeLayout.
      RelativeLayout vCell = (RelativeLayout) rootView;

      id = R.id.v_divider;
      // This lookup comes after the cast, so a missing divider is reported only when the three
      // earlier views exist.
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new CellFilterItem2Binding((RelativeLayout) rootView, ivCheckmark, tvSubtitle, tvTitle,
          vCell, vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
