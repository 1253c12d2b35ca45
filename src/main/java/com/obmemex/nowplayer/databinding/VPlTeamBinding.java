/*
 * Binds a RelativeLayout-rooted item layout holding a checkbox image, a poster image and a title
 * text. inflate creates the layout unattached, optionally adds it to parent, and calls bind. bind
 * finds the three children in order and throws on the first missing one, so returned fields are
 * never null.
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

public final class VPlTeamBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound as an ImageView rather than a checkable widget type.
   */
  @NonNull
  public final ImageView checkbox;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final TextView tvTitle;

  private VPlTeamBinding(@NonNull RelativeLayout rootView, @NonNull ImageView checkbox,
      @NonNull ImageView ivPoster, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.ivPoster = ivPoster;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VPlTeamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VPlTeamBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Root is inflated unattached, so bind gets the RelativeLayout itself; a true attachToParent
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.v_pl_team, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VPlTeamBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    // A break leaves the id of the first missing child in id; later children are not checked.
    missingId: {
      id = R.id.checkbox;
      ImageView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.iv_poster;
      ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a RelativeLayout.
      return new VPlTeamBinding((RelativeLayout) rootView, checkbox, ivPoster, tvTitle);
    }
    // Converts the id into its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
