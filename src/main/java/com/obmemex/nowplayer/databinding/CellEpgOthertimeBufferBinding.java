/*
 * Inflates the cell_epg_othertime_buffer layout, or adopts an already inflated copy, and holds its
 * RelativeLayout root. No child views are exposed. Both inflate overloads end in bind, and bind is
 * the only place an instance is built.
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

public final class CellEpgOthertimeBufferBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private CellEpgOthertimeBufferBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellEpgOthertimeBufferBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellEpgOthertimeBufferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the call return the inflated root, not the parent. The view is attached
    // afterwards, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_epg_othertime_buffer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellEpgOthertimeBufferBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view is not a RelativeLayout.
    return new CellEpgOthertimeBufferBinding((RelativeLayout) rootView);
  }
}
