/*
 * Binds a layout that consists of a single ImageView with no children. The inflate overloads
 * create it and call bind, which casts the root and stores it twice, once as the root and once as
 * the public btnAdd field.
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
 * Share button layout.
 */
public final class VBtnShareBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * Refers to the same ImageView as rootView, because the layout's only view is the button.
   */
  @NonNull
  public final ImageView btnAdd;

  private VBtnShareBinding(@NonNull ImageView rootView, @NonNull ImageView btnAdd) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static VBtnShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VBtnShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.v_btn_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VBtnShareBinding bind(@NonNull View rootView) {
    // With no child ids to look up, this explicit check is the only validation bind performs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the passed view is not an ImageView.
    ImageView btnAdd = (ImageView) rootView;

    return new VBtnShareBinding((ImageView) rootView, btnAdd);
  }
}
