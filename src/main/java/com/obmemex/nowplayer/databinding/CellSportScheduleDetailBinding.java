/*
 * Binds the cell_sport_schedule_detail layout, whose root is a FrameLayout, to six typed fields: a
 * poster image, texts for the channel, scheduled time and title, a divider view and a LinearLayout
 * time group. inflate builds the view tree and hands its root to bind. bind finds each child by ID
 * in a fixed order and throws, naming the first one it cannot find; the finished binding then
 * exposes the views for a caller to fill.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellSportScheduleDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final TextView tvChannel;

  @NonNull
  public final TextView tvScheduledTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed only as View, so a view of any class under v_divider satisfies the lookup.
   */
  @NonNull
  public final View vDivider;

  @NonNull
  public final LinearLayout vTime;

  private CellSportScheduleDetailBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivPoster, @NonNull TextView tvChannel,
      @NonNull TextView tvScheduledTime, @NonNull TextView tvTitle, @NonNull View vDivider,
      @NonNull LinearLayout vTime) {
    this.rootView = rootView;
    this.ivPoster = ivPoster;
    this.tvChannel = tvChannel;
    this.tvScheduledTime = tvScheduledTime;
    this.tvTitle = tvTitle;
    this.vDivider = vDivider;
    this.vTime = vTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSportScheduleDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSportScheduleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the inflater returns the inflated root
    // for bind; attaching happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_sport_schedule_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSportScheduleDetailBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its ID for the error below.
    int id;
    missingId: {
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

      id = R.id.tv_scheduled_time;
      TextView tvScheduledTime = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduledTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // findChildViewById is generic, so typing the result as LinearLayout is an unchecked cast; a
      // view of another class under v_time throws ClassCastException at this assignment.
      id = R.id.v_time;
      LinearLayout vTime = ViewBindings.findChildViewById(rootView, id);
      if (vTime == null) {
        break missingId;
      }

      // Needs the layout root to be a FrameLayout.
      return new CellSportScheduleDetailBinding((FrameLayout) rootView, ivPoster, tvChannel,
          tvScheduledTime, tvTitle, vDivider, vTime);
    }
    // id still holds the ID of the failed lookup, for example R.id.tv_title when the first three
    // views exist but the title does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
