/*
 * Wraps the f_more_plsettings layout, whose root is a FrameLayout, and keeps direct references to
 * six of its descendant views so callers skip repeated id lookups. Both inflate overloads end in
 * bind, which is the only caller of the private constructor. bind either finds every required view
 * or throws, so a constructed instance never holds a null field. Callers read the public final
 * fields, and getRoot gives the view to hand to a fragment or container.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.NPXSwitch;
import com.obmemex.nowplayer.view.share.V_BoldTabLayout;

public final class FMorePlsettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as FrameLayout rather
   * than plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout btnReceiveAlert;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final RecyclerView rvTeams;

  @NonNull
  public final LinearLayout svTabbar;

  /**
   * bind assigns the found view to this type, so the layout must declare an NPXSwitch, or a
   * subclass of it, under switch_receive_alert, or the assignment throws ClassCastException.
   */
  @NonNull
  public final NPXSwitch switchReceiveAlert;

  @NonNull
  public final V_BoldTabLayout tabs;

  private FMorePlsettingsBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout btnReceiveAlert, @NonNull LinearLayout llInfo,
      @NonNull RecyclerView rvTeams, @NonNull LinearLayout svTabbar,
      @NonNull NPXSwitch switchReceiveAlert, @NonNull V_BoldTabLayout tabs) {
    this.rootView = rootView;
    this.btnReceiveAlert = btnReceiveAlert;
    this.llInfo = llInfo;
    this.rvTeams = rvTeams;
    this.svTabbar = svTabbar;
    this.switchReceiveAlert = switchReceiveAlert;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FMorePlsettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FMorePlsettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params; attaching
    // happens below, and a true flag with a null parent fails on addView.
    View root = inflater.inflate(R.layout.f_more_plsettings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FMorePlsettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order, and the first missing view breaks out with id still holding
    // that view's id; later views are never searched.
    missingId: {
      id = R.id.btn_receive_alert;
      RelativeLayout btnReceiveAlert = ViewBindings.findChildViewById(rootView, id);
      if (btnReceiveAlert == null) {
        break missingId;
      }

      id = R.id.ll_info;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.rv_teams;
      RecyclerView rvTeams = ViewBindings.findChildViewById(rootView, id);
      if (rvTeams == null) {
        break missingId;
      }

      id = R.id.sv_tabbar;
      LinearLayout svTabbar = ViewBindings.findChildViewById(rootView, id);
      if (svTabbar == null) {
        break missingId;
      }

      id = R.id.switch_receive_alert;
      NPXSwitch switchReceiveAlert = ViewBindings.findChildViewById(rootView, id);
      if (switchReceiveAlert == null) {
        break missingId;
      }

      id = R.id.tabs;
      V_BoldTabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FMorePlsettingsBinding((FrameLayout) rootView, btnReceiveAlert, llInfo, rvTeams,
          svTabbar, switchReceiveAlert, tabs);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
