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

/**
 * {@link ViewBinding} for the {@code cell_widget_option} layout.
 *
 * <p>Exposes the {@code RelativeLayout} root (also available as {@code vCell}) and the
 * {@code ImageView} and {@code TextView} children.
 */
public final class CellWidgetOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCheckmark;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RelativeLayout vCell;

  /**
   * vCell and rootView are the same RelativeLayout, stored twice.
   */
  private CellWidgetOptionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCheckmark, @NonNull TextView tvTitle,
      @NonNull RelativeLayout vCell) {
    this.rootView = rootView;
    this.ivCheckmark = ivCheckmark;
    this.tvTitle = tvTitle;
    this.vCell = vCell;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate the {@code cell_widget_option} layout without a parent and bind its
   * {@code ImageView} and {@code TextView} children.
   */
  @NonNull
  public static CellWidgetOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate the {@code cell_widget_option} layout, optionally attach it to the parent container,
   * and bind its {@code ImageView} and {@code TextView} children.
   */
  @NonNull
  public static CellWidgetOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as this layout's RelativeLayout; the
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.cell_widget_option, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an existing {@code cell_widget_option} view hierarchy.
   *
   * @throws NullPointerException If a required child view is missing.
   */
  @NonNull
  public static CellWidgetOptionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Only iv_checkmark and tv_title are looked up, so a failing bind always reports one of these
    // two.
    missingId: {
      id = R.id.iv_checkmark;
      ImageView ivCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckmark == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // vCell is the root itself, cast without a check; a root of another type throws
      // ClassCastException here.
      RelativeLayout vCell = (RelativeLayout) rootView;

      return new CellWidgetOptionBinding((RelativeLayout) rootView, ivCheckmark, tvTitle, vCell);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
