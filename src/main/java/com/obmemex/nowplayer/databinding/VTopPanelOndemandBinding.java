/*
 * Binds the v_top_panel_ondemand layout's filter controls and title, two FrameLayouts, an
 * ImageView and two TextViews, to typed fields. inflate adds the layout's views into the caller's
 * parent and binds the parent, so getRoot is that parent. bind resolves the five ids in a fixed
 * order and stops at the first missing one.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VTopPanelOndemandBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout btnFilter;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final TextView tvFilter;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final FrameLayout vFilter;

  private VTopPanelOndemandBinding(@NonNull View rootView, @NonNull FrameLayout btnFilter,
      @NonNull ImageView ivFilter, @NonNull TextView tvFilter, @NonNull TextView tvTitle,
      @NonNull FrameLayout vFilter) {
    this.rootView = rootView;
    this.btnFilter = btnFilter;
    this.ivFilter = ivFilter;
    this.tvFilter = tvFilter;
    this.tvTitle = tvTitle;
    this.vFilter = vFilter;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VTopPanelOndemandBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected with a NullPointerException before inflating, because the parent
    // becomes the root given to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so the lookups that follow
    // search parent's children.
    inflater.inflate(R.layout.v_top_panel_ondemand, parent);
    return bind(parent);
  }

  @NonNull
  public static VTopPanelOndemandBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_filter;
      FrameLayout btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.iv_filter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.tv_filter;
      TextView tvFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_filter;
      FrameLayout vFilter = ViewBindings.findChildViewById(rootView, id);
      if (vFilter == null) {
        break missingId;
      }

      // No cast is applied, since the root stays the caller's parent, whatever ViewGroup type it
      // is.
      return new VTopPanelOndemandBinding(rootView, btnFilter, ivFilter, tvFilter, tvTitle,
          vFilter);
    }
    // id still names the lookup that failed; for example, with btn_filter and iv_filter present
    // but tv_filter absent, the message names tv_filter.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
