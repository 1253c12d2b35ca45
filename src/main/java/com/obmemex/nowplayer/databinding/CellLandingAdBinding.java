/*
 * Inflates the cell_landing_ad layout, or wraps an existing copy, and exposes its RelativeLayout
 * root and the fl_ad_banner FrameLayout. bind looks up that single child below the root and throws
 * a NullPointerException naming it when it is absent.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellLandingAdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found below the root, so it is a separate FrameLayout from rootView.
   */
  @NonNull
  public final FrameLayout flAdBanner;

  private CellLandingAdBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flAdBanner) {
    this.rootView = rootView;
    this.flAdBanner = flAdBanner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellLandingAdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLandingAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater's result as the root. The view is then added by hand, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_landing_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLandingAdBinding bind(@NonNull View rootView) {
    // The id of the current lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fl_ad_banner;
      FrameLayout flAdBanner = ViewBindings.findChildViewById(rootView, id);
      if (flAdBanner == null) {
        break missingId;
      }

      // The cast fails if the root is not a RelativeLayout.
      return new CellLandingAdBinding((RelativeLayout) rootView, flAdBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
