/*
 * Ties the cell_quality_option layout to typed fields. inflate loads the layout and passes its
 * root to bind. bind finds the checkmark, description, title and divider, uses the root as the
 * cell, and builds an instance only if every lookup succeeds. On the first failed lookup it throws
 * a NullPointerException with that view's resource name.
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

public final class CellQualityOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCheckmark;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Same object as rootView; the root doubles as the cell.
   */
  @NonNull
  public final RelativeLayout vCell;

  /**
   * Typed as plain View, so any view under v_divider is accepted.
   */
  @NonNull
  public final View vDivider;

  private CellQualityOptionBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCheckmark,
      @NonNull TextView tvDesc, @NonNull TextView tvTitle, @NonNull RelativeLayout vCell,
      @NonNull View vDivider) {
    this.rootView = rootView;
    this.ivCheckmark = ivCheckmark;
    this.tvDesc = tvDesc;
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
  public static CellQualityOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellQualityOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so root is this layout's own root. It is added to parent only on
    // request, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_quality_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellQualityOptionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The order is iv_checkmark, tv_desc, tv_title, then v_divider. For example, if only tv_desc
    // and v_divider are missing, the message names tv_desc.
    missingId: {
      id = R.id.iv_checkmark;
      ImageView ivCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckmark == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast happens before v_divider is searched, so a root that is not a RelativeLayout
      // throws ClassCastException even when v_divider is also absent.
      RelativeLayout vCell = (RelativeLayout) rootView;

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views.
      return new CellQualityOptionBinding((RelativeLayout) rootView, ivCheckmark, tvDesc, tvTitle,
          vCell, vDivider);
    }
    // Reached only after a break; getResourceName turns the numeric id into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
