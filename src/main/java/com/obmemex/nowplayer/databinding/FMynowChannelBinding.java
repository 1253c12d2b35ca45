/*
 * Binds the f_mynow_channel layout, whose root is a RelativeLayout, to three fields: a
 * LinearLayout filter button, a filter TextView and a RecyclerView. inflate builds the tree and
 * always finishes in bind, which resolves all three ids or throws before the constructor runs.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FMynowChannelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout btnFilter;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final TextView tvFilter;

  private FMynowChannelBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout btnFilter,
      @NonNull RecyclerView rvItems, @NonNull TextView tvFilter) {
    this.rootView = rootView;
    this.btnFilter = btnFilter;
    this.rvItems = rvItems;
    this.tvFilter = tvFilter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FMynowChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FMynowChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attaching to the explicit addView below, and parent only shapes layout
    // params; a true flag with a null parent fails on addView.
    View root = inflater.inflate(R.layout.f_mynow_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FMynowChannelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Worked case: if btn_filter is found but rv_items is not, id holds R.id.rv_items at the
    // break, the message names rv_items, and tv_filter is never looked up.
    missingId: {
      id = R.id.btn_filter;
      LinearLayout btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tv_filter;
      TextView tvFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter == null) {
        break missingId;
      }

      // Succeeds only when the layout root is a RelativeLayout; otherwise the cast throws
      // ClassCastException.
      return new FMynowChannelBinding((RelativeLayout) rootView, btnFilter, rvItems, tvFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
