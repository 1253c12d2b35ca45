/*
 * Binds the views of the cell_landing_banner layout to typed final fields so callers can reach
 * them without doing their own id lookups. Both inflate methods end in bind, and a caller that
 * already holds an inflated view can call bind directly. bind searches for seven child views by id
 * in a fixed order. It throws at the first one it cannot find, naming that id's resource.
 * Otherwise it casts the root to ConstraintLayout and builds an instance whose fields never change
 * afterwards.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.CustomSliderLayout;

public final class CellLandingBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PagerIndicator customIndicator;

  @NonNull
  public final ConstraintLayout ivKidBottom;

  @NonNull
  public final ImageView ivKidIcon;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final CustomSliderLayout sliderLayout;

  @NonNull
  public final RelativeLayout vBanner;

  /**
   * Private, so instances come only from bind, which passes in views it has already found.
   */
  private CellLandingBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull PagerIndicator customIndicator, @NonNull ConstraintLayout ivKidBottom,
      @NonNull ImageView ivKidIcon, @NonNull ImageView ivLeft, @NonNull ImageView ivRight,
      @NonNull CustomSliderLayout sliderLayout, @NonNull RelativeLayout vBanner) {
    this.rootView = rootView;
    this.customIndicator = customIndicator;
    this.ivKidBottom = ivKidBottom;
    this.ivKidIcon = ivKidIcon;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.sliderLayout = sliderLayout;
    this.vBanner = vBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellLandingBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to build LayoutParams from, and
    // the view comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLandingBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because LayoutInflater would otherwise return the parent rather
    // than the inflated view, and bind needs the inflated root. The parent is still passed so the
    // root gets LayoutParams that fit it.
    View root = inflater.inflate(R.layout.cell_landing_banner, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLandingBannerBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this block, so only the first absent view is reported. For
    // example, if iv_left and v_banner are both missing, the message names iv_left and v_banner is
    // never searched.
    missingId: {
      id = R.id.custom_indicator;
      PagerIndicator customIndicator = ViewBindings.findChildViewById(rootView, id);
      if (customIndicator == null) {
        break missingId;
      }

      id = R.id.iv_kid_bottom;
      ConstraintLayout ivKidBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivKidBottom == null) {
        break missingId;
      }

      id = R.id.iv_kid_icon;
      ImageView ivKidIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivKidIcon == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.slider_layout;
      CustomSliderLayout sliderLayout = ViewBindings.findChildViewById(rootView, id);
      if (sliderLayout == null) {
        break missingId;
      }

      id = R.id.v_banner;
      RelativeLayout vBanner = ViewBindings.findChildViewById(rootView, id);
      if (vBanner == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException at this point.
      return new CellLandingBannerBinding((ConstraintLayout) rootView, customIndicator,
          ivKidBottom, ivKidIcon, ivLeft, ivRight, sliderLayout, vBanner);
    }
    // Reached only through a break, so id still holds the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
