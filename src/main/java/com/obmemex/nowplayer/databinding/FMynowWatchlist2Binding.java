/*
 * Binds the f_mynow_watchlist2 layout, a FrameLayout root with a RecyclerView and a WebView as its
 * two required children. inflate builds the view and passes it to bind, which finds both children
 * by ID before building the binding. If a child is missing, bind throws NullPointerException
 * naming the first missing one.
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

public final class FMynowWatchlist2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final WebView wvNoItem;

  private FMynowWatchlist2Binding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvItems,
      @NonNull WebView wvNoItem) {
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
  public static FMynowWatchlist2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the view. addView runs here only when attachToParent is true.
   */
  @NonNull
  public static FMynowWatchlist2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.f_mynow_watchlist2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FMynowWatchlist2Binding bind(@NonNull View rootView) {
    int id;
    // rv_items is checked first, so if both children are missing only rv_items is reported.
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

      // The cast requires the layout's root to be a FrameLayout.
      return new FMynowWatchlist2Binding((FrameLayout) rootView, rvItems, wvNoItem);
    }
    // id still holds the ID of the failed lookup, and it is converted here to its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
