package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obmemex.nowplayer.R;

/**
 * A view binding for the layout resource v_general_progress_bar.xml. This class provides
 * direct access to the views defined in the layout resource, eliminating the need to call
 * findViewById.
 */
public final class VGeneralProgressBarBinding implements ViewBinding {
  /**
   * The root view of the layout resource, to be used e.g. as
   * <pre>
   * setContentView(binding.getRoot());
   * </pre>
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This layout exposes no child views with IDs, so the root is the only field.
   */
  private VGeneralProgressBarBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VGeneralProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * false keeps inflate returning this layout's root rather than the parent. attachToParent true
   * with a null parent throws at addView.
   */
  @NonNull
  public static VGeneralProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.v_general_progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VGeneralProgressBarBinding bind(@NonNull View rootView) {
    // No child lookups happen here. Only a null root, or a root that is not a RelativeLayout,
    // fails.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new VGeneralProgressBarBinding((RelativeLayout) rootView);
  }
}
