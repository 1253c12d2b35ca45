/*
 * Binds the a_parental_control layout, whose root is a FrameLayout, without any id lookup: the
 * root itself serves as the container field. getRoot and container therefore return the same view.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obmemex.nowplayer.R;

public final class AParentalControlBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private AParentalControlBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AParentalControlBinding inflate(@NonNull LayoutInflater inflater) {
    return AParentalControlBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static AParentalControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.a_parental_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return AParentalControlBinding.bind(root);
  }

  @NonNull
  public static AParentalControlBinding bind(@NonNull View rootView) {
    // This explicit check throws a NullPointerException with the message rootView before the cast
    // is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast rather than its children searched. A root of another class throws
    // ClassCastException, never a missing-view error.
    FrameLayout container = (FrameLayout) rootView;

    return new AParentalControlBinding((FrameLayout) rootView, container);
  }
}
