package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * {@link ViewBinding} for the {@code cell_vod_product_item_tab} layout.
 */
public final class CellVodProductItemTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * This is reachable only through bind, so no field is ever null.
   */
  private CellVodProductItemTabBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivPoster, @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivPoster = ivPoster;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  /** Return the root object of this view. */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /** Inflate the layout without a parent and then bind its children. */
  @NonNull
  public static CellVodProductItemTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /** Inflate the layout, optionally attach it to the provided parent, and then bind its children. */
  @NonNull
  public static CellVodProductItemTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against the parent for its layout params but not attached, so root is
    // this layout's own root. Attaching is done separately below.
    View root = inflater.inflate(R.layout.cell_vod_product_item_tab, parent, false);
    if (attachToParent) {
      // This throws NullPointerException when parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Bind an existing root view into the binding wrapper. */
  @NonNull
  public static CellVodProductItemTabBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The order is iv_poster, tv_desc, then tv_title. After a break, id is the first of these that
    // was not found.
    missingId: {
      id = R.id.iv_poster;
      ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root of any other type than RelativeLayout throws ClassCastException here.
      return new CellVodProductItemTabBinding((RelativeLayout) rootView, ivPoster, tvDesc, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
