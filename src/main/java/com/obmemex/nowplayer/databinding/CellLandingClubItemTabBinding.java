/*
 * Binds the six child views of the cell_landing_club_item_tab layout to typed final fields under a
 * RelativeLayout root, sparing callers their own id lookups. Both inflate overloads inflate the
 * layout and pass the result to bind, which can also bind a view inflated elsewhere. bind searches
 * the ids in a set order and throws at the first one missing. A returned instance therefore has
 * every field pointing at a found view.
 */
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

public final class CellLandingClubItemTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivFavourite;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final ImageView ivSubscribe;

  @NonNull
  public final TextView tvCaption;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so the only instances are those bind builds from views it has already checked for
   * null.
   */
  private CellLandingClubItemTabBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivFavourite, @NonNull ImageView ivPoster, @NonNull ImageView ivSubscribe,
      @NonNull TextView tvCaption, @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivFavourite = ivFavourite;
    this.ivPoster = ivPoster;
    this.ivSubscribe = ivSubscribe;
    this.tvCaption = tvCaption;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellLandingClubItemTabBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a parent, so its layout_ attributes give no LayoutParams and it
    // is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLandingClubItemTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this cell's root, which bind needs, instead of
    // the parent. Passing the parent still gives the root matching LayoutParams.
    View root = inflater.inflate(R.layout.cell_landing_club_item_tab, parent, false);
    // Since addView is called on parent, attaching requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLandingClubItemTabBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // Each null lookup breaks out immediately, so later ids go unchecked and the first absent view
    // is the one reported. For example, if tv_desc is missing, tv_title is never searched and the
    // message names tv_desc. A view of the wrong class fails with ClassCastException when
    // assigned.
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

      id = R.id.tv_caption;
      TextView tvCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvCaption == null) {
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

      // The root is cast only after all six children resolve, so a root of another type throws
      // ClassCastException here.
      return new CellLandingClubItemTabBinding((RelativeLayout) rootView, ivFavourite, ivPoster,
          ivSubscribe, tvCaption, tvDesc, tvTitle);
    }
    // Only a break reaches this line, and id then holds the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
