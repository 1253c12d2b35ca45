/*
 * Binds the a_player layout, a FrameLayout root, to typed fields: container is the root itself,
 * and realMediabtn is a MediaRouteButton found by id. bind performs that single lookup and throws
 * a NullPointerException naming real_mediabtn if it is absent.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class APlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, since bind casts the root instead of searching for it.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final MediaRouteButton realMediabtn;

  private APlayerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull MediaRouteButton realMediabtn) {
    this.rootView = rootView;
    this.container = container;
    this.realMediabtn = realMediabtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static APlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return APlayerBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static APlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. When attachToParent is true the root is added to parent, which
    // must then be non-null.
    View root = inflater.inflate(R.layout.a_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return APlayerBinding.bind(root);
  }

  @NonNull
  public static APlayerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // No id is assigned for container, so the only id that can reach the throw is
      // R.id.real_mediabtn.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.real_mediabtn;
      MediaRouteButton realMediabtn = ViewBindings.findChildViewById(rootView, id);
      if (realMediabtn == null) {
        break missingId;
      }

      return new APlayerBinding((FrameLayout) rootView, container, realMediabtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
