/*
 * Binds the a_settings2 layout: a FrameLayout root holding an app bar, a MaterialToolbar, title
 * and done TextViews, an inner container and a FragmentContainerView. Inflate builds the tree, and
 * bind resolves six children in field order, building the binding only when all are found. If any
 * one is missing, bind throws NullPointerException carrying that view's resource name, so a layout
 * edit that drops or renames an ID surfaces on the first bind.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.obmemex.nowplayer.R;

public final class ASettings2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final FrameLayout container;

  /**
   * The binding holds only the container view; it neither creates nor looks up any fragment.
   */
  @NonNull
  public final FragmentContainerView setting2NavHostFragment;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvSettingTitle;

  private ASettings2Binding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull TextView btnDone, @NonNull FrameLayout container,
      @NonNull FragmentContainerView setting2NavHostFragment, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvSettingTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnDone = btnDone;
    this.container = container;
    this.setting2NavHostFragment = setting2NavHostFragment;
    this.toolbar = toolbar;
    this.tvSettingTitle = tvSettingTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ASettings2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, it shapes the root's layout params during inflation; attachToParent
   * true with a null parent fails at addView.
   */
  @NonNull
  public static ASettings2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.a_settings2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ASettings2Binding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by its resource name.
    int id;
    missingId: {
      // Lookups run in this order, so if both appBarLayout and toolbar are absent, the error names
      // appBarLayout.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // findChildViewById searches beneath the root's children, so nested views are found, not
      // only direct children.
      id = R.id.btn_done;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.setting2_nav_host_fragment;
      FragmentContainerView setting2NavHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (setting2NavHostFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_setting_title;
      TextView tvSettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; otherwise ClassCastException is thrown
      // after all six lookups have succeeded.
      return new ASettings2Binding((FrameLayout) rootView, appBarLayout, btnDone, container,
          setting2NavHostFragment, toolbar, tvSettingTitle);
    }
    // getResourceName gives the package-qualified name of the failed ID, which the message appends
    // after its fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
