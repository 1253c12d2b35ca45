/*
 * Wraps the alert_btn_match_width layout, whose root is itself the single MaterialButton, so btn1
 * and getRoot() return the same object. Both inflate methods end in bind, which looks up no child
 * by id.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.obmemex.nowplayer.R;

public final class AlertBtnMatchWidthBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton btn1;

  private AlertBtnMatchWidthBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton btn1) {
    this.rootView = rootView;
    this.btn1 = btn1;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertBtnMatchWidthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertBtnMatchWidthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_btn_match_width, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertBtnMatchWidthBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently and leave both fields null, so a null root is rejected
    // here with a message naming the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a MaterialButton.
    MaterialButton btn1 = (MaterialButton) rootView;

    return new AlertBtnMatchWidthBinding((MaterialButton) rootView, btn1);
  }
}
