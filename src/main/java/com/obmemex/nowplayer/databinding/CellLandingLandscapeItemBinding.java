/*
 * Gives typed access to the views of the cell_landing_landscape_item layout: seven children found
 * by id, plus a container field. The container field refers to the RelativeLayout root itself. The
 * inflate methods build the hierarchy and hand it to bind. bind first casts the root to container,
 * then searches the ids in order, throwing at the first absent one. So every field of a returned
 * instance is set, and getRoot and container return the same view.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellLandingLandscapeItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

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
  public final AppCompatTextView tvLiveTag;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that instances come only from bind. bind passes the root twice, once as rootView
   * and once as container.
   */
  private CellLandingLandscapeItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull ImageView ivFavourite,
      @NonNull ImageView ivPoster, @NonNull ImageView ivSubscribe, @NonNull TextView tvCaption,
      @NonNull TextView tvDesc, @NonNull AppCompatTextView tvLiveTag, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.container = container;
    this.ivFavourite = ivFavourite;
    this.ivPoster = ivPoster;
    this.ivSubscribe = ivSubscribe;
    this.tvCaption = tvCaption;
    this.tvDesc = tvDesc;
    this.tvLiveTag = tvLiveTag;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellLandingLandscapeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams and the view is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLandingLandscapeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return this cell's root, which bind
    // requires, instead of the parent. The parent still determines the root's LayoutParams.
    View root = inflater.inflate(R.layout.cell_landing_landscape_item, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLandingLandscapeItemBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException even when every child exists. No id is searched in that case.
      RelativeLayout container = (RelativeLayout) rootView;

      // Lookups stop at the first null. For example, if tv_live_tag and tv_title are both absent,
      // only tv_live_tag is named. A view found with the wrong class throws ClassCastException at
      // its assignment.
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

      // This view is typed as AppCompatTextView, so a plain TextView under tv_live_tag fails the
      // assignment with ClassCastException.
      id = R.id.tv_live_tag;
      AppCompatTextView tvLiveTag = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTag == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast here repeats the earlier one on the same object, so rootView and container hold
      // one view.
      return new CellLandingLandscapeItemBinding((RelativeLayout) rootView, container, ivFavourite,
          ivPoster, ivSubscribe, tvCaption, tvDesc, tvLiveTag, tvTitle);
    }
    // Only a break reaches this point, leaving id at the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
