/*
 * Binds the a_root layout, whose root is a DrawerLayout, and exposes the drawer, its drawer panel,
 * a main FrameLayout and a top panel. inflate produces the view tree, and bind resolves three
 * children in order, stopping at the first missing one and throwing with its resource name. The
 * drawerLayout field and the root are the same object.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class ARootBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same reference as drawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RelativeLayout llDrawer;

  @NonNull
  public final FrameLayout main;

  @NonNull
  public final RelativeLayout rlTopPanel;

  private ARootBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull RelativeLayout llDrawer, @NonNull FrameLayout main,
      @NonNull RelativeLayout rlTopPanel) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.llDrawer = llDrawer;
    this.main = main;
    this.rlTopPanel = rlTopPanel;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ARootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The single-argument inflate forwards here with null and false. With a parent and true, the new
   * tree is appended as the parent's last child.
   */
  @NonNull
  public static ARootBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.a_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ARootBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by its resource name.
    int id;
    missingId: {
      // The drawer is the root itself, so it is cast rather than searched. A root of any other
      // type throws ClassCastException here, before any lookup runs.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.ll_drawer;
      RelativeLayout llDrawer = ViewBindings.findChildViewById(rootView, id);
      if (llDrawer == null) {
        break missingId;
      }

      id = R.id.main;
      FrameLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.rl_top_panel;
      RelativeLayout rlTopPanel = ViewBindings.findChildViewById(rootView, id);
      if (rlTopPanel == null) {
        break missingId;
      }

      return new ARootBinding((DrawerLayout) rootView, drawerLayout, llDrawer, main, rlTopPanel);
    }
    // On failure, id names the first missing view in the order ll_drawer, main, rl_top_panel;
    // views after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
