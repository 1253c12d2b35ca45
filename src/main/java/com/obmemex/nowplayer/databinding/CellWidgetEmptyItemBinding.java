package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * {@link ViewBinding} for the {@code cell_widget_empty_item} layout.
 *
 * <p>Exposes the {@code FrameLayout} root and the
 * {@code TextView} and {@code LinearLayout} children.
 */
public final class CellWidgetEmptyItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvEmptySchedule;

  @NonNull
  public final LinearLayout widgetEmptyItem;

  /**
   * This is built only by bind, after both children have been found.
   */
  private CellWidgetEmptyItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvEmptySchedule, @NonNull LinearLayout widgetEmptyItem) {
    this.rootView = rootView;
    this.tvEmptySchedule = tvEmptySchedule;
    this.widgetEmptyItem = widgetEmptyItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate the {@code cell_widget_empty_item} layout without a parent and bind its
   * {@code TextView} and {@code LinearLayout} children.
   */
  @NonNull
  public static CellWidgetEmptyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate the {@code cell_widget_empty_item} layout, optionally attach it to the parent container,
   * and bind its {@code TextView} and {@code LinearLayout} children.
   */
  @NonNull
  public static CellWidgetEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false applies its layout params but keeps the FrameLayout as the
    // returned view. Attaching is done explicitly so bind still receives that root.
    View root = inflater.inflate(R.layout.cell_widget_empty_item, parent, false);
    // With a null parent this throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an existing {@code cell_widget_empty_item} view hierarchy.
   *
   * @throws NullPointerException If a required child view is missing.
   */
  @NonNull
  public static CellWidgetEmptyItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // tv_empty_schedule is checked before widget_empty_item. If both are absent, only
    // tv_empty_schedule is named in the message.
    missingId: {
      id = R.id.tv_empty_schedule;
      TextView tvEmptySchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptySchedule == null) {
        break missingId;
      }

      id = R.id.widget_empty_item;
      LinearLayout widgetEmptyItem = ViewBindings.findChildViewById(rootView, id);
      if (widgetEmptyItem == null) {
        break missingId;
      }

      // This cast is unchecked: a root other than a FrameLayout throws ClassCastException.
      return new CellWidgetEmptyItemBinding((FrameLayout) rootView, tvEmptySchedule,
          widgetEmptyItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
