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
 * {@link ViewBinding} for the {@code cell_vod_product_item} layout.
 *
 * <p>Exposes the {@code RelativeLayout} root and the
 * {@code ImageView}, {@code TextView}, and {@code TextView} children.
 */
public final class CellVodProductItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * The constructor is private, so instances come only from bind, after all three children have
   * been found.
   */
  private CellVodProductItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivPoster,
      @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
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

  /**
   * Inflate the {@code cell_vod_product_item} layout without a parent and bind its
   * {@code ImageView}, {@code TextView}, and {@code TextView} children.
   */
  @NonNull
  public static CellVodProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate the {@code cell_vod_product_item} layout, optionally attach it to the parent container,
   * and bind its {@code ImageView}, {@code TextView}, and {@code TextView} children.
   */
  @NonNull
  public static CellVodProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this item's RelativeLayout, not the parent.
    // The parent is still passed so its layout params reach the root.
    View root = inflater.inflate(R.layout.cell_vod_product_item, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an existing {@code cell_vod_product_item} view hierarchy.
   *
   * @throws NullPointerException If a required child view is missing.
   */
  @NonNull
  public static CellVodProductItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in a fixed order. A break leaves id set to the first child not found, and its
    // resource name goes into the message.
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

      // A root that is not a RelativeLayout throws ClassCastException here instead of the
      // missing-view error.
      return new CellVodProductItemBinding((RelativeLayout) rootView, ivPoster, tvDesc, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
