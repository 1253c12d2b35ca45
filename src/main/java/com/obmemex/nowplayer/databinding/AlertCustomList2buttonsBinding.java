/*
 * Wraps the alert_custom_list_2buttons layout: a FrameLayout root with two buttons, a view named
 * buffer_1, a RecyclerView named conflictList and a title TextView. bind looks up all five by id
 * in a fixed order and throws a NullPointerException naming the first one missing. As a result,
 * every field of a finished binding refers to a view that was found.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class AlertCustomList2buttonsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btn1;

  @NonNull
  public final Button btn2;

  /**
   * Typed as plain View, so any view class under buffer_1 passes the lookup.
   */
  @NonNull
  public final View buffer1;

  /**
   * Only the RecyclerView itself is held here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView conflictList;

  @NonNull
  public final TextView tvTitle;

  private AlertCustomList2buttonsBinding(@NonNull FrameLayout rootView, @NonNull Button btn1,
      @NonNull Button btn2, @NonNull View buffer1, @NonNull RecyclerView conflictList,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.buffer1 = buffer1;
    this.conflictList = conflictList;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertCustomList2buttonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertCustomList2buttonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens after inflation so bind receives the new root rather than the parent. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.alert_custom_list_2buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertCustomList2buttonsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run btn_1, btn_2, buffer_1, conflictList, tv_title. id keeps the one in progress, so
    // if only the list is missing, the message names conflictList.
    missingId: {
      id = R.id.btn_1;
      Button btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn_2;
      Button btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.buffer_1;
      View buffer1 = ViewBindings.findChildViewById(rootView, id);
      if (buffer1 == null) {
        break missingId;
      }

      id = R.id.conflictList;
      RecyclerView conflictList = ViewBindings.findChildViewById(rootView, id);
      if (conflictList == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all five lookups
      // succeed.
      return new AlertCustomList2buttonsBinding((FrameLayout) rootView, btn1, btn2, buffer1,
          conflictList, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
