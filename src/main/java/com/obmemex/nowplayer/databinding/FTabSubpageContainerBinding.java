/*
 * Wraps an inflated f_tab_subpage_container layout, holding its ConstraintLayout root plus an
 * ImageView and a FrameLayout found by ID. Callers either inflate the layout through one of the
 * inflate overloads or hand an existing root to bind. Both paths end in bind, which looks up each
 * child and either builds the holder with final fields or throws.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FTabSubpageContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTabBlurBg;

  @NonNull
  public final FrameLayout rlContainer;

  private FTabSubpageContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivTabBlurBg, @NonNull FrameLayout rlContainer) {
    this.rootView = rootView;
    this.ivTabBlurBg = ivTabBlurBg;
    this.rlContainer = rlContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FTabSubpageContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FTabSubpageContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent still supply layout params while the attach step stays under
    // the flag; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.f_tab_subpage_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FTabSubpageContainerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order and id always holds the last one tried, so a break leaves the missing
    // view's ID behind; if only rl_container is absent, the message ends in id/rl_container.
    missingId: {
      id = R.id.iv_tab_blur_bg;
      ImageView ivTabBlurBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTabBlurBg == null) {
        break missingId;
      }

      id = R.id.rl_container;
      FrameLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout.
      return new FTabSubpageContainerBinding((ConstraintLayout) rootView, ivTabBlurBg, rlContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
