/*
 * Gives typed access to the f_remote layout, whose root is a RelativeLayout. Both inflate methods
 * end in bind, which checks five required children in order and throws an exception naming the
 * first missing id. The top panel is bound through VTopPanelRemoteBinding inside this bind, so a
 * FRemoteBinding always carries a ready panel binding.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.V_BoldTabLayout;

public final class FRemoteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the nested binding for the included top panel, not the raw view; reach the panel's own
   * views through it.
   */
  @NonNull
  public final VTopPanelRemoteBinding rlTopPanel;

  @NonNull
  public final V_BoldTabLayout tabs;

  @NonNull
  public final TextView tvDisable;

  @NonNull
  public final FrameLayout vDisable;

  @NonNull
  public final ViewPager viewpager;

  private FRemoteBinding(@NonNull RelativeLayout rootView,
      @NonNull VTopPanelRemoteBinding rlTopPanel, @NonNull V_BoldTabLayout tabs,
      @NonNull TextView tvDisable, @NonNull FrameLayout vDisable, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.rlTopPanel = rlTopPanel;
    this.tabs = tabs;
    this.tvDisable = tvDisable;
    this.vDisable = vDisable;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FRemoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the view is added once, by hand, below; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.f_remote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FRemoteBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = R.id.rl_top_panel;
      // Looked up as a plain View because only the nested binding, not this class, knows the
      // panel's concrete type.
      View rlTopPanel = ViewBindings.findChildViewById(rootView, id);
      if (rlTopPanel == null) {
        break missingId;
      }
      // Runs right after the panel is found and before tabs is looked up, so any failure from this
      // nested bind comes ahead of checks on the remaining four views.
      VTopPanelRemoteBinding binding_rlTopPanel = VTopPanelRemoteBinding.bind(rlTopPanel);

      id = R.id.tabs;
      V_BoldTabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tv_disable;
      TextView tvDisable = ViewBindings.findChildViewById(rootView, id);
      if (tvDisable == null) {
        break missingId;
      }

      id = R.id.v_disable;
      FrameLayout vDisable = ViewBindings.findChildViewById(rootView, id);
      if (vDisable == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; any other root throws
      // ClassCastException even after every child was found.
      return new FRemoteBinding((RelativeLayout) rootView, binding_rlTopPanel, tabs, tvDisable,
          vDisable, viewpager);
    }
    // Reached only through a break, with id naming the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
