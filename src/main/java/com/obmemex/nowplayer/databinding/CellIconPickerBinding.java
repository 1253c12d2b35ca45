/*
 * Inflates the cell_icon_picker layout, or wraps an existing copy. It exposes the ConstraintLayout
 * root, an ImageView, a name TextView and a nested ConstraintLayout, vIconSelector. bind finds the
 * three children below the root in order and returns a binding only when all exist. Otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellIconPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  /**
   * Looked up as a descendant, so it is a separate view from rootView.
   */
  @NonNull
  public final ConstraintLayout vIconSelector;

  private CellIconPickerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvName, @NonNull ConstraintLayout vIconSelector) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.vIconSelector = vIconSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellIconPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the new root carries no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellIconPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The two-step attach keeps the return value as the root that bind expects. attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_icon_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellIconPickerBinding bind(@NonNull View rootView) {
    // The id of the current lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.v_icon_selector;
      // Found last, so it is reported only if iv_icon and tv_name were both present.
      ConstraintLayout vIconSelector = ViewBindings.findChildViewById(rootView, id);
      if (vIconSelector == null) {
        break missingId;
      }

      return new CellIconPickerBinding((ConstraintLayout) rootView, ivIcon, tvName, vIconSelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
