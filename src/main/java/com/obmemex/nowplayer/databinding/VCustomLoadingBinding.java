/*
 * Binds a layout made of a single ImageView used as a loading indicator. Both inflate overloads
 * produce that view and pass it to bind. bind performs only a null check and a cast, and stores
 * the view both as the root and as the public ivLoading field.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obmemex.nowplayer.R;

/**
 * Custom loading view layout.
 */
public final class VCustomLoadingBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * The same ImageView instance as rootView; the layout has no child views.
   */
  @NonNull
  public final ImageView ivLoading;

  private VCustomLoadingBinding(@NonNull ImageView rootView, @NonNull ImageView ivLoading) {
    this.rootView = rootView;
    this.ivLoading = ivLoading;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static VCustomLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VCustomLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the ImageView itself, not the parent, is the returned
    // root.
    View root = inflater.inflate(R.layout.v_custom_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VCustomLoadingBinding bind(@NonNull View rootView) {
    // No ids are looked up, so a null view is the only input rejected with a named message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when bind receives a view that is not an ImageView.
    ImageView ivLoading = (ImageView) rootView;

    return new VCustomLoadingBinding((ImageView) rootView, ivLoading);
  }
}
