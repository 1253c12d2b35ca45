/*
 * Binds the f_mynow_watchlist2_tab layout: a FrameLayout root with a required RecyclerView and a
 * required WebView. Both inflate overloads create the view and pass it to bind. bind returns a
 * binding only when both children exist and otherwise throws NullPointerException with the missing
 * ID's resource name.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FMynowWatchlist2TabBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final WebView wvNoItem;

  private FMynowWatchlist2TabBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvItems, @NonNull WebView wvNoItem) {
    this.rootView = rootView;
    this.rvItems = rvItems;
    this.wvNoItem = wvNoItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FMynowWatchlist2TabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout parameters to the inflater. The view is added to it afterwards
   * only if attachToParent is true.
   */
  @NonNull
  public static FMynowWatchlist2TabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.f_mynow_watchlist2_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FMynowWatchlist2TabBinding bind(@NonNull View rootView) {
    int id;
    // A null from either lookup jumps past the constructor call, with id left at the ID that
    // failed.
    missingId: {
      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.wv_no_item;
      WebView wvNoItem = ViewBindings.findChildViewById(rootView, id);
      if (wvNoItem == null) {
        break missingId;
      }

      // Reached only when both rv_items and wv_no_item were found. rootView must be a FrameLayout
      // for this cast.
      return new FMynowWatchlist2TabBinding((FrameLayout) rootView, rvItems, wvNoItem);
    }
    // For example, if rv_items is found but wv_no_item is not, the message names the wv_no_item
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
