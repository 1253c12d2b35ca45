/*
 * Holds typed references into a progress-button layout whose FrameLayout root contains an icon and
 * a ContentLoadingProgressBar. bind looks up the icon, then the progress bar, and throws on the
 * first one it cannot find. The root is stored twice, as the private root and as the public
 * btnProgress field.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * Progress button layout.
 */
public final class VBtnProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same FrameLayout object as rootView, because btn_progress is the layout's root view.
   */
  @NonNull
  public final FrameLayout btnProgress;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  private VBtnProgressBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnProgress,
      @NonNull ImageView ivIcon, @NonNull ContentLoadingProgressBar progressBar) {
    this.rootView = rootView;
    this.btnProgress = btnProgress;
    this.ivIcon = ivIcon;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VBtnProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VBtnProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the root is the returned view; attaching happens through
    // addView only when asked.
    View root = inflater.inflate(R.layout.v_btn_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VBtnProgressBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The icon is checked before the progress bar, so if both are missing the error names
      // iv_icon.
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ContentLoadingProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // No lookup is needed because the root itself is btn_progress; a root that is not a
      // FrameLayout throws ClassCastException.
      FrameLayout btnProgress = (FrameLayout) rootView;

      return new VBtnProgressBinding((FrameLayout) rootView, btnProgress, ivIcon, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
