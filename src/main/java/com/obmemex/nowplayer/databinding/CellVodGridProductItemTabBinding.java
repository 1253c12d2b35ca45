/*
 * Holds typed references to the five required views of cell_vod_grid_product_item_tab, three
 * ImageViews and two TextViews, inside a ConstraintLayout root. The inflate overloads build the
 * layout and pass its root to bind. bind looks up iv_favourite, iv_poster, iv_subscribe, tv_desc
 * and tv_title in that order. It constructs the binding only when all are present and otherwise
 * throws a NullPointerException for the first absent one.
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
 * An instance guarantees all five view fields are non-null, since bind is the only caller of the
 * constructor and checks each view first.
 */
public final class CellVodGridProductItemTabBinding implements ViewBinding {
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
   * Private, so callers must go through bind or inflate and cannot build a binding with missing
   * views.
   */
  private CellVodGridProductItemTabBinding(@NonNull ConstraintLayout rootView,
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
   * The root is returned already typed as ConstraintLayout, matching the cast made in bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellVodGridProductItemTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the view unattached and does not resolve its layout params
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellVodGridProductItemTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout root rather than parent because attachToRoot is false, and bind
    // expects that root.
    View root = inflater.inflate(R.layout.cell_vod_grid_product_item_tab, parent, false);
    // Requires parent to be non-null when attaching. The addView happens before bind, so a failed
    // bind leaves the view added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the first failing lookup is reported. With iv_favourite present but iv_subscribe and
   * tv_title both absent, the message names iv_subscribe.
   */
  @NonNull
  public static CellVodGridProductItemTabBinding bind(@NonNull View rootView) {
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

      // Reached once all five lookups pass; a root that is not a ConstraintLayout fails at this
      // cast.
      return new CellVodGridProductItemTabBinding((ConstraintLayout) rootView, ivFavourite, ivPoster,
          ivSubscribe, tvDesc, tvTitle);
    }
    // The message ends with the resource name, for example "com.obmemex.nowplayer:id/iv_subscribe".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
