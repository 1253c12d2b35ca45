/*
 * Binds the a_profile layout, rooted at a FrameLayout, to two LinearLayout controls and a
 * FrameLayout container. The inflate overloads feed bind. bind finds btn_back, btn_close and
 * container in that order and either returns the binding or throws a NullPointerException naming
 * the first absent id.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class AProfileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed LinearLayout, so bind requires the view under btn_back to be a LinearLayout or a
   * subclass.
   */
  @NonNull
  public final LinearLayout btnBack;

  @NonNull
  public final LinearLayout btnClose;

  @NonNull
  public final FrameLayout container;

  private AProfileBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout btnBack,
      @NonNull LinearLayout btnClose, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClose = btnClose;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return AProfileBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static AProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so a non-null parent only supplies layout params. Attaching,
    // when requested, needs a non-null parent.
    View root = inflater.inflate(R.layout.a_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return AProfileBinding.bind(root);
  }

  @NonNull
  public static AProfileBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_back;
      LinearLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_close;
      LinearLayout btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // All three views were found; the FrameLayout cast throws ClassCastException for any other
      // root class.
      return new AProfileBinding((FrameLayout) rootView, btnBack, btnClose, container);
    }
    // Example: with btn_back present and btn_close missing, id holds R.id.btn_close, and container
    // is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
