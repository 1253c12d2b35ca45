/*
 * Binds the tab variant of the banner page cell: a banner image, a progress bar and a dim overlay
 * under a RelativeLayout root, with the same three ids as the non-tab banner binding. Only the
 * layout resource differs. Code can therefore treat the two bindings alike field by field, though
 * they share no common type beyond ViewBinding.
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

public final class CellBannerPageTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final ProgressBar pbBanner;

  @NonNull
  public final View vDimLayout;

  private CellBannerPageTabBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBanner,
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
  public static CellBannerPageTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellBannerPageTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; the view is added by hand below when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_banner_page_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellBannerPageTabBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The order of lookups fixes which id is reported: with pb_banner and v_dim_layout both
    // missing, the message names pb_banner.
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

      return new CellBannerPageTabBinding((RelativeLayout) rootView, ivBanner, pbBanner,
          vDimLayout);
    }
    // The exception message carries the resource name, not the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
