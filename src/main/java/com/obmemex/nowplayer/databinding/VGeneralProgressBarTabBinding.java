package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obmemex.nowplayer.R;

/**
 * A view binding for the layout resource v_general_progress_bar_tab.xml. This class provides
 * direct access to the views defined in the layout resource, eliminating the need to call
 * findViewById.
 */
public final class VGeneralProgressBarTabBinding implements ViewBinding {
  /**
   * The root view of the layout resource, to be used e.g. as
   * <pre>
   * setContentView(binding.getRoot());
   * </pre>
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * This layout exposes no child views with IDs, so the binding holds just the root.
   */
  private VGeneralProgressBarTabBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VGeneralProgressBarTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * false keeps inflate returning this layout's root instead of the parent. attachToParent true
   * with a null parent throws at addView.
   */
  @NonNull
  public static VGeneralProgressBarTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.v_general_progress_bar_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VGeneralProgressBarTabBinding bind(@NonNull View rootView) {
    // No child lookups happen here. Only a null root, or a root that is not a FrameLayout, fails.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new VGeneralProgressBarTabBinding((FrameLayout) rootView);
  }
}
