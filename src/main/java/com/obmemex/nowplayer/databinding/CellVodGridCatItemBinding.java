/*
 * Binds the cell_vod_grid_cat_item layout, whose root is a ConstraintLayout, to its single
 * required ImageView, iv_poster. The inflate overloads create the layout and hand its root to
 * bind. bind either returns the binding or throws a NullPointerException naming iv_poster.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellVodGridCatItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only looked-up view; bind creates no instance unless it is found.
   */
  @NonNull
  public final ImageView ivPoster;

  private CellVodGridCatItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivPoster) {
    this.rootView = rootView;
    this.ivPoster = ivPoster;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellVodGridCatItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellVodGridCatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root that bind needs; attaching, if
    // requested, happens afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_vod_grid_cat_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellVodGridCatItemBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the view that was not found.
    int id;
    missingId: {
      id = R.id.iv_poster;
      ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      // The cast requires the passed root to be a ConstraintLayout and fails with
      // ClassCastException otherwise.
      return new CellVodGridCatItemBinding((ConstraintLayout) rootView, ivPoster);
    }
    // Reached only when iv_poster is absent; the message names it, for example
    // "com.obmemex.nowplayer:id/iv_poster".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
