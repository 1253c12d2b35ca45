/*
 * Binds the a_splash_v3 layout: a RelativeLayout root with a GifImageView from the
 * pl.droidsonroids.gif library and a version TextView. Inflate builds the tree, and bind finds the
 * two children in order, throwing with the name of the first missing ID.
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

public final class ASplashV3Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind only stores this view; it calls nothing on it, so no animation is started here.
   */
  @NonNull
  public final GifImageView gifLogo;

  @NonNull
  public final TextView tvVersion;

  private ASplashV3Binding(@NonNull RelativeLayout rootView, @NonNull GifImageView gifLogo,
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
  public static ASplashV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a null parent and false, this only inflates. A non-null parent supplies layout params,
   * and true also adds the root to that parent.
   */
  @NonNull
  public static ASplashV3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.a_splash_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ASplashV3Binding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by its resource name.
    int id;
    missingId: {
      // The logo is checked before the version text, so if both are missing the error names
      // gif_logo.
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

      // The cast fails with ClassCastException if the layout root is not a RelativeLayout.
      return new ASplashV3Binding((RelativeLayout) rootView, gifLogo, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
