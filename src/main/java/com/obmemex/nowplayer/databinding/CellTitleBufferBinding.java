/*
 * Binds the cell_title_buffer layout, whose RelativeLayout root is its only referenced view.
 * inflate builds the tree and passes the root to bind, which checks it for null and wraps it with
 * no child lookups.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obmemex.nowplayer.R;

public final class CellTitleBufferBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private CellTitleBufferBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTitleBufferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTitleBufferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As with the other layouts, attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_title_buffer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTitleBufferBinding bind(@NonNull View rootView) {
    // With no child IDs to look up, the only checks are this null test and the RelativeLayout cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CellTitleBufferBinding((RelativeLayout) rootView);
  }
}
