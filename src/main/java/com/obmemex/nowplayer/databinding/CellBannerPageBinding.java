/*
 * Binds the banner page cell: a RelativeLayout root holding the banner image, a progress bar and a
 * dimming overlay view. inflate builds the tree, and bind looks up iv_banner, pb_banner and
 * v_dim_layout in that order, throwing with the first missing id's resource name.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellBannerPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final ProgressBar pbBanner;

  /**
   * Held as a plain View, so only View methods such as visibility or alpha are available without a
   * cast.
   */
  @NonNull
  public final View vDimLayout;

  private CellBannerPageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBanner,
      @NonNull ProgressBar pbBanner, @NonNull View vDimLayout) {
    this.rootView = rootView;
    this.ivBanner = ivBanner;
    this.pbBanner = pbBanner;
    this.vDimLayout = vDimLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellBannerPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellBannerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only contributes layout params; attachToParent true with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.cell_banner_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellBannerPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Leaving the block by break skips the return, so the code after it runs only for a missing
    // view.
    missingId: {
      id = R.id.iv_banner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.pb_banner;
      ProgressBar pbBanner = ViewBindings.findChildViewById(rootView, id);
      if (pbBanner == null) {
        break missingId;
      }

      id = R.id.v_dim_layout;
      View vDimLayout = ViewBindings.findChildViewById(rootView, id);
      if (vDimLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new CellBannerPageBinding((RelativeLayout) rootView, ivBanner, pbBanner, vDimLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
