/*
 * Wraps the alert_check_item layout: a LinearLayout root that holds a tick ImageButton and a
 * message TextView. vCheckbox is not looked up; it is the root itself, so vCheckbox and getRoot()
 * are the same object. bind finds the button and the text by id and throws a NullPointerException
 * naming the first one absent.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class AlertCheckItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibTick;

  @NonNull
  public final TextView tvMsgTick;

  @NonNull
  public final LinearLayout vCheckbox;

  private AlertCheckItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibTick,
      @NonNull TextView tvMsgTick, @NonNull LinearLayout vCheckbox) {
    this.rootView = rootView;
    this.ibTick = ibTick;
    this.tvMsgTick = tvMsgTick;
    this.vCheckbox = vCheckbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertCheckItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertCheckItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens after inflation so bind receives the new root rather than the parent. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.alert_check_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertCheckItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The tick button is checked before the text, so when both are missing the message names
    // ib_tick.
    missingId: {
      id = R.id.ib_tick;
      ImageButton ibTick = ViewBindings.findChildViewById(rootView, id);
      if (ibTick == null) {
        break missingId;
      }

      id = R.id.tv_msg_tick;
      TextView tvMsgTick = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgTick == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the view that is the root is taken by
      // cast. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout vCheckbox = (LinearLayout) rootView;

      return new AlertCheckItemBinding((LinearLayout) rootView, ibTick, tvMsgTick, vCheckbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
