/*
 * Holds typed references to the six child views of the cell_landing_club_item layout and to its
 * RelativeLayout root. A caller obtains one through an inflate method, which inflates the layout
 * and then binds it, or by handing an existing view to bind. bind either fills every field or
 * throws an exception naming the first child id it could not find, so no binding exists with a
 * partly empty set of views.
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

public final class CellLandingClubItemBinding implements ViewBinding {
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
   * Called only by bind, with views that bind has already found to be non-null.
   */
  private CellLandingClubItemBinding(@NonNull RelativeLayout rootView,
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
  public static CellLandingClubItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes yield no LayoutParams, and the view stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLandingClubItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the inflated root as the return value, where true
    // would return the parent. The parent still sets the LayoutParams type.
    View root = inflater.inflate(R.layout.cell_landing_club_item, parent, false);
    // attachToParent true calls addView on parent directly, so parent must not be null in that
    // case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLandingClubItemBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // The first null lookup breaks out of the block and leaves id set to that view's id. For
    // example, with iv_subscribe and tv_desc both absent, the exception names iv_subscribe. A view
    // whose class differs from the field type throws ClassCastException at its assignment.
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

      // The root is cast to RelativeLayout only once all six children have been found.
      return new CellLandingClubItemBinding((RelativeLayout) rootView, ivFavourite, ivPoster,
          ivSubscribe, tvCaption, tvDesc, tvTitle);
    }
    // Entered only via a break, so id is the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
