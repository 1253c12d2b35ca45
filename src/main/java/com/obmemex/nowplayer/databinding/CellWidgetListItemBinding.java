/*
 * Gives typed access to the eight required children of a cell_widget_list_item hierarchy under its
 * FrameLayout root. inflate builds the hierarchy, adds it to a parent on request, then hands it to
 * bind. bind looks up each ID in a fixed order and builds the binding only when all eight are
 * found; otherwise it throws a NullPointerException naming the first absent ID. All fields are
 * final and are set once by the private constructor.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * {@link ViewBinding} for the {@code cell_widget_list_item} layout.
 *
 * <p>Exposes the {@code FrameLayout} root and its image, text and container children.
 */
public final class CellWidgetListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivLivePlay;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final TextView tvChannel;

  @NonNull
  public final TextView tvProgramTitle;

  @NonNull
  public final TextView tvScheduledTime;

  @NonNull
  public final LinearLayout vLivePlay;

  @NonNull
  public final LinearLayout vTime;

  /**
   * Unlike the root, this RelativeLayout is a separate child found by the widget_item ID, so the
   * root and this container are distinct views.
   */
  @NonNull
  public final RelativeLayout widgetItem;

  private CellWidgetListItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivLivePlay,
      @NonNull ImageView ivPoster, @NonNull TextView tvChannel,
      @NonNull TextView tvProgramTitle, @NonNull TextView tvScheduledTime,
      @NonNull LinearLayout vLivePlay, @NonNull LinearLayout vTime,
      @NonNull RelativeLayout widgetItem) {
    this.rootView = rootView;
    this.ivLivePlay = ivLivePlay;
    this.ivPoster = ivPoster;
    this.tvChannel = tvChannel;
    this.tvProgramTitle = tvProgramTitle;
    this.tvScheduledTime = tvScheduledTime;
    this.vLivePlay = vLivePlay;
    this.vTime = vTime;
    this.widgetItem = widgetItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate the {@code cell_widget_list_item} layout without a parent and bind its children.
   */
  @NonNull
  public static CellWidgetListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate the {@code cell_widget_list_item} layout, optionally attach it to the parent container,
   * and bind its children.
   */
  @NonNull
  public static CellWidgetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater build the root's layout params from
    // parent; whether the view is actually added is decided just below.
    View root = inflater.inflate(R.layout.cell_widget_list_item, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, because nothing
      // guards the add.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an existing {@code cell_widget_list_item} view hierarchy.
   *
   * @throws NullPointerException If a required child view is missing.
   */
  @NonNull
  public static CellWidgetListItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The lookups run in field order; any null breaks out of this block to the throw code with id
    // naming the failed lookup.
    missingId: {
      id = R.id.iv_live_play;
      ImageView ivLivePlay = ViewBindings.findChildViewById(rootView, id);
      if (ivLivePlay == null) {
        break missingId;
      }

      id = R.id.iv_poster;
      ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.tv_channel;
      TextView tvChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvChannel == null) {
        break missingId;
      }

      id = R.id.tv_program_title;
      TextView tvProgramTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramTitle == null) {
        break missingId;
      }

      id = R.id.tv_scheduled_time;
      TextView tvScheduledTime = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduledTime == null) {
        break missingId;
      }

      id = R.id.v_live_play;
      LinearLayout vLivePlay = ViewBindings.findChildViewById(rootView, id);
      if (vLivePlay == null) {
        break missingId;
      }

      id = R.id.v_time;
      LinearLayout vTime = ViewBindings.findChildViewById(rootView, id);
      if (vTime == null) {
        break missingId;
      }

      id = R.id.widget_item;
      RelativeLayout widgetItem = ViewBindings.findChildViewById(rootView, id);
      if (widgetItem == null) {
        break missingId;
      }

      // The root cast comes only after every lookup has succeeded, so a root that is not a
      // FrameLayout fails with ClassCastException, not the missing-view message.
      return new CellWidgetListItemBinding((FrameLayout) rootView, ivLivePlay, ivPoster, tvChannel,
          tvProgramTitle, tvScheduledTime, vLivePlay, vTime, widgetItem);
    }
    // For example, if iv_live_play and iv_poster are found but tv_channel is not, id still holds
    // tv_channel and the message ends in ":id/tv_channel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
