/*
 * Binds a layout that has no named child views and keeps only its root. The inflate overloads
 * create it from R.layout.v_divider and call bind, which rejects only a null view.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obmemex.nowplayer.R;

/**
 * Divider layout.
 */
public final class VDividerBinding implements ViewBinding {
  /**
   * Kept as a plain View because no particular widget type is required of the root.
   */
  @NonNull
  private final View rootView;

  private VDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches through addView only when asked, so the returned root is
    // always the divider itself.
    View root = inflater.inflate(R.layout.v_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VDividerBinding bind(@NonNull View rootView) {
    // There is no cast and no id lookup, so a view of any type passes bind; null is the only
    // failing input.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new VDividerBinding(rootView);
  }
}
