/*
 * Gives typed access to the five required views of cell_vod_grid_product_item, three ImageViews
 * and two TextViews, under a ConstraintLayout root. Both inflate overloads funnel into bind. bind
 * checks the ids in the order iv_favourite, iv_poster, iv_subscribe, tv_desc, tv_title. It returns
 * a fully populated object or throws a NullPointerException naming the first missing id.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * Each field is non-null and final, assigned once by the private constructor after bind has found
 * every view.
 */
public final class CellVodGridProductItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivFavourite;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final ImageView ivSubscribe;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances only come from bind, which has already confirmed that every argument
   * exists.
   */
  private CellVodGridProductItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivFavourite, @NonNull ImageView ivPoster, @NonNull ImageView ivSubscribe,
      @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivFavourite = ivFavourite;
    this.ivPoster = ivPoster;
    this.ivSubscribe = ivSubscribe;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the root as a ConstraintLayout, the type bind cast it to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellVodGridProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view comes back unattached, with layout params not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellVodGridProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, which bind needs; a given
    // parent still shapes that root's layout params.
    View root = inflater.inflate(R.layout.cell_vod_grid_product_item, parent, false);
    // parent must be non-null whenever attachToParent is true. The view is attached before bind,
    // so it stays attached even if bind fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups stop at the first absent id. If iv_poster and tv_desc were both missing, only
   * iv_poster would reach the message, because the break happens before tv_desc is tried.
   */
  @NonNull
  public static CellVodGridProductItemBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the first view that was not found.
    int id;
    missingId: {
      id = R.id.iv_favourite;
      ImageView ivFavourite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavourite == null) {
        break missingId;
      }

      id = R.id.iv_poster;
      ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.iv_subscribe;
      ImageView ivSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (ivSubscribe == null) {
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

      // Runs only after all five views are found; the cast requires the root to be a
      // ConstraintLayout.
      return new CellVodGridProductItemBinding((ConstraintLayout) rootView, ivFavourite, ivPoster,
          ivSubscribe, tvDesc, tvTitle);
    }
    // The full resource name is put into the message, for example
    // "com.obmemex.nowplayer:id/tv_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
