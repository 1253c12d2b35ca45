/*
 * Binds the a_tutorial layout: a RelativeLayout root, a PagerIndicator from the slider library and
 * a ViewPager. bind looks up the indicator, takes the root itself as rootview, then looks up the
 * pager, throwing on the first absent child. The private rootView and public rootview fields hold
 * the same object and differ only in letter case.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.obmemex.nowplayer.R;

public final class ATutorialBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PagerIndicator customIndicator;

  /**
   * This is the same object as rootView; the public name differs from the private field only in
   * the case of one letter.
   */
  @NonNull
  public final RelativeLayout rootview;

  @NonNull
  public final ViewPager viewpager;

  private ATutorialBinding(@NonNull RelativeLayout rootView,
      @NonNull PagerIndicator customIndicator, @NonNull RelativeLayout rootview,
      @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.customIndicator = customIndicator;
    this.rootview = rootview;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ATutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ATutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.a_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ATutorialBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.custom_indicator;
      PagerIndicator customIndicator = ViewBindings.findChildViewById(rootView, id);
      if (customIndicator == null) {
        break missingId;
      }

      // The root fills this field, so it is cast rather than looked up. No ID is set for it, so a
      // failure report never names it.
      RelativeLayout rootview = (RelativeLayout) rootView;

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The root is passed twice, once for getRoot and once for the public rootview field.
      return new ATutorialBinding((RelativeLayout) rootView, customIndicator, rootview, viewpager);
    }
    // id is custom_indicator or viewpager here, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
