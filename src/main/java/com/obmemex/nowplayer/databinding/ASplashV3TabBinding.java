/*
 * Binds the a_splash_v3_tab layout with the same shape as ASplashV3Binding: a RelativeLayout root,
 * a GifImageView logo and a version TextView. inflate reads a_splash_v3_tab instead, then hands
 * the tree to bind, which resolves both children and throws on the first missing one.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

import pl.droidsonroids.gif.GifImageView;

public final class ASplashV3TabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GifImageView gifLogo;

  @NonNull
  public final TextView tvVersion;

  private ASplashV3TabBinding(@NonNull RelativeLayout rootView, @NonNull GifImageView gifLogo,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.gifLogo = gifLogo;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ASplashV3TabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only while attachToParent is false; otherwise parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static ASplashV3TabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.a_splash_v3_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ASplashV3TabBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by its resource name.
    int id;
    missingId: {
      // gif_logo and tv_version are the same IDs ASplashV3Binding uses, so either binding class
      // finds these views by the same lookups.
      id = R.id.gif_logo;
      GifImageView gifLogo = ViewBindings.findChildViewById(rootView, id);
      if (gifLogo == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Both lookups succeeded; the root must be a RelativeLayout or the cast throws.
      return new ASplashV3TabBinding((RelativeLayout) rootView, gifLogo, tvVersion);
    }
    // id is gif_logo or tv_version, whichever lookup returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
