package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * {@link ViewBinding} for the {@code cell_vod_product} layout.
 * <p>
 * Binds the <code>RelativeLayout</code> root and exposes the <code>rvItems</code> and
 * <code>tvTitle</code> children.
 */
public final class CellVodProductBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final TextView tvTitle;

  private CellVodProductBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView rvItems,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rvItems = rvItems;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate the {@code cell_vod_product} layout without a parent and bind its
   * {@code RecyclerView} and {@code TextView} children.
   */
  @NonNull
  public static CellVodProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate the {@code cell_vod_product} layout, optionally attach it to the parent container,
   * and bind its {@code RecyclerView} and {@code TextView} children.
   */
  @NonNull
  public static CellVodProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to the new view. Attaching during
    // inflation would make inflate return the parent instead of this layout's RelativeLayout.
    View root = inflater.inflate(R.layout.cell_vod_product, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an existing {@code cell_vod_product} view hierarchy.
   *
   * @throws NullPointerException If a required child view is missing.
   */
  @NonNull
  public static CellVodProductBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // id always holds the ID tried last, so after a break it names the missing child.
    missingId: {
      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This cast is unchecked: a root that is not a RelativeLayout throws ClassCastException.
      return new CellVodProductBinding((RelativeLayout) rootView, rvItems, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
