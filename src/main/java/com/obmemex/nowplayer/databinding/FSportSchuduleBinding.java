/*
 * Binds the f_sport_schudule layout: a RelativeLayout root with a nested RelativeLayout, a
 * RecyclerView, a FrameLayout, a V_BoldTabLayout and a TextView beneath it. Callers create it
 * through inflate or bind. bind either finds all five views by ID and returns the binding, or
 * throws naming the first one not found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.V_BoldTabLayout;

public final class FSportSchuduleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RecyclerView rvSchedule;

  @NonNull
  public final FrameLayout svTabbar;

  @NonNull
  public final V_BoldTabLayout tabs;

  /**
   * Typed as TextView, so bind needs the view under v_empty to be one.
   */
  @NonNull
  public final TextView vEmpty;

  private FSportSchuduleBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout relativeLayout, @NonNull RecyclerView rvSchedule,
      @NonNull FrameLayout svTabbar, @NonNull V_BoldTabLayout tabs, @NonNull TextView vEmpty) {
    this.rootView = rootView;
    this.relativeLayout = relativeLayout;
    this.rvSchedule = rvSchedule;
    this.svTabbar = svTabbar;
    this.tabs = tabs;
    this.vEmpty = vEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout params have no parent to resolve against and
   * the result is not attached anywhere.
   */
  @NonNull
  public static FSportSchuduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FSportSchuduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns root itself; attaching, if requested, happens on
    // the next line and requires parent to be non-null.
    View root = inflater.inflate(R.layout.f_sport_schudule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FSportSchuduleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run relativeLayout, rv_schedule, sv_tabbar, tabs, v_empty; if both tabs and v_empty
    // are missing, only tabs is reported because the block exits at the first failure.
    missingId: {
      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.rv_schedule;
      RecyclerView rvSchedule = ViewBindings.findChildViewById(rootView, id);
      if (rvSchedule == null) {
        break missingId;
      }

      id = R.id.sv_tabbar;
      FrameLayout svTabbar = ViewBindings.findChildViewById(rootView, id);
      if (svTabbar == null) {
        break missingId;
      }

      id = R.id.tabs;
      V_BoldTabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.v_empty;
      TextView vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      return new FSportSchuduleBinding((RelativeLayout) rootView, relativeLayout, rvSchedule,
          svTabbar, tabs, vEmpty);
    }
    // getResourceName gives the full package:type/entry name of the failed ID for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
