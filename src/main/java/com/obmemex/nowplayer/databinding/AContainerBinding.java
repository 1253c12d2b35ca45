/*
 * Binds the a_container layout, rooted at a RelativeLayout, to typed fields for a FrameLayout, a
 * MediaRouteButton, two RelativeLayouts and a plain View. The inflate overloads create the view
 * tree and hand it to bind. bind resolves five ids in a fixed order and either returns a binding
 * or throws a NullPointerException naming the first id not found.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class AContainerBinding implements ViewBinding {
  /**
   * Kept private so callers reach the root only through getRoot, which returns it typed as
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final MediaRouteButton realMediabtn;

  @NonNull
  public final RelativeLayout rlPlayerSwipePanelContainer;

  @NonNull
  public final RelativeLayout rlStandbySwipePanelContainer;

  /**
   * Typed as plain View, so bind accepts a view of any class under standby_dummy.
   */
  @NonNull
  public final View standbyDummy;

  private AContainerBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout container,
      @NonNull MediaRouteButton realMediabtn,
      @NonNull RelativeLayout rlPlayerSwipePanelContainer,
      @NonNull RelativeLayout rlStandbySwipePanelContainer, @NonNull View standbyDummy) {
    this.rootView = rootView;
    this.container = container;
    this.realMediabtn = realMediabtn;
    this.rlPlayerSwipePanelContainer = rlPlayerSwipePanelContainer;
    this.rlStandbySwipePanelContainer = rlStandbySwipePanelContainer;
    this.standbyDummy = standbyDummy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent, so the root gets no parent-derived layout
    // params and is not attached.
    return AContainerBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static AContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true the root is added afterwards,
    // and that call throws if parent is null.
    View root = inflater.inflate(R.layout.a_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return AContainerBinding.bind(root);
  }

  @NonNull
  public static AContainerBinding bind(@NonNull View rootView) {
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

      id = R.id.rl_player_swipe_panel_container;
      RelativeLayout rlPlayerSwipePanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlPlayerSwipePanelContainer == null) {
        break missingId;
      }

      id = R.id.rl_standby_swipe_panel_container;
      RelativeLayout rlStandbySwipePanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlStandbySwipePanelContainer == null) {
        break missingId;
      }

      id = R.id.standby_dummy;
      View standbyDummy = ViewBindings.findChildViewById(rootView, id);
      if (standbyDummy == null) {
        break missingId;
      }

      // All five lookups succeeded; the RelativeLayout cast throws ClassCastException for a root
      // of another type.
      return new AContainerBinding((RelativeLayout) rootView, container, realMediabtn,
          rlPlayerSwipePanelContainer, rlStandbySwipePanelContainer, standbyDummy);
    }
    // Turns the id into its resource name. For example, if the first three lookups succeed and
    // rl_standby_swipe_panel_container is missing, the message carries that name and standby_dummy
    // is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
