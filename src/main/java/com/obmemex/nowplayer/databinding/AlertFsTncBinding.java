/*
 * Wraps the alert_fs_tnc layout: a FrameLayout root with a title TextView, a WebView for the
 * message and a button block under v_button. The button block is bound as a nested
 * AlertButtonsLayoutBinding, so its two buttons are reached through vButton. bind checks the
 * title, then the block, then the WebView. It throws a NullPointerException naming the first id it
 * cannot find.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class AlertFsTncBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvTitle;

  /**
   * Nested binding over the view found under v_button. Its btn1 and btn2 are the two buttons of
   * that block.
   */
  @NonNull
  public final AlertButtonsLayoutBinding vButton;

  @NonNull
  public final WebView wvMessage;

  private AlertFsTncBinding(@NonNull FrameLayout rootView, @NonNull TextView tvTitle,
      @NonNull AlertButtonsLayoutBinding vButton, @NonNull WebView wvMessage) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.vButton = vButton;
    this.wvMessage = wvMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertFsTncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertFsTncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens after inflation so bind receives the new root rather than the parent. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.alert_fs_tnc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertFsTncBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_button;
      View vButton = ViewBindings.findChildViewById(rootView, id);
      if (vButton == null) {
        break missingId;
      }
      // The nested bind runs before the WebView lookup and can throw on its own. A block missing
      // btn_1 or btn_2 raises that bind's NullPointerException naming the button, not v_button. A
      // block root that is not a ConstraintLayout raises ClassCastException.
      AlertButtonsLayoutBinding binding_vButton = AlertButtonsLayoutBinding.bind(vButton);

      id = R.id.wv_message;
      WebView wvMessage = ViewBindings.findChildViewById(rootView, id);
      if (wvMessage == null) {
        break missingId;
      }

      return new AlertFsTncBinding((FrameLayout) rootView, tvTitle, binding_vButton, wvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
