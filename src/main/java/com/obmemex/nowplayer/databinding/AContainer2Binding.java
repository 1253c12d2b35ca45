/*
 * Binds the a_container2 layout, whose root is a RelativeLayout, to typed fields for a
 * FrameLayout, a MediaRouteButton and a CoordinatorLayout. Both inflate overloads end in bind.
 * bind looks up each child by id and either builds the binding or throws with the name of the
 * first id it could not find.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class AContainer2Binding implements ViewBinding {
  /**
   * The inflated root, reached through getRoot; every public field is a view found beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final MediaRouteButton realMediabtn;

  @NonNull
  public final CoordinatorLayout standbyContainer;

  private AContainer2Binding(@NonNull RelativeLayout rootView, @NonNull FrameLayout container,
      @NonNull MediaRouteButton realMediabtn, @NonNull CoordinatorLayout standbyContainer) {
    this.rootView = rootView;
    this.container = container;
    this.realMediabtn = realMediabtn;
    this.standbyContainer = standbyContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AContainer2Binding inflate(@NonNull LayoutInflater inflater) {
    return AContainer2Binding.inflate(inflater, null, false);
  }

  @NonNull
  public static AContainer2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout params.
    // Attaching is done separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.a_container2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return AContainer2Binding.bind(root);
  }

  @NonNull
  public static AContainer2Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.real_mediabtn;
      MediaRouteButton realMediabtn = ViewBindings.findChildViewById(rootView, id);
      if (realMediabtn == null) {
        break missingId;
      }

      id = R.id.standby_container;
      CoordinatorLayout standbyContainer = ViewBindings.findChildViewById(rootView, id);
      if (standbyContainer == null) {
        break missingId;
      }

      // Reached only when all three lookups found views; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new AContainer2Binding((RelativeLayout) rootView, container, realMediabtn,
          standbyContainer);
    }
    // Example: if container exists but real_mediabtn does not, id still holds R.id.real_mediabtn
    // here, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
