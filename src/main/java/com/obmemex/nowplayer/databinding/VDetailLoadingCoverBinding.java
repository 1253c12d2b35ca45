/*
 * Binds a layout whose views are inflated directly into a caller-supplied parent, so the binding's
 * root is that parent rather than a view of its own. The only inflate overload requires a parent,
 * attaches the content to it, and then binds the parent. bind finds the loading-cover ImageView by
 * id and throws if it is absent.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VDetailLoadingCoverBinding implements ViewBinding {
  /**
   * Typed as a plain View because it holds whatever parent the content was inflated into.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivLoadingCover;

  private VDetailLoadingCoverBinding(@NonNull View rootView, @NonNull ImageView ivLoadingCover) {
    this.rootView = rootView;
    this.ivLoadingCover = ivLoadingCover;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VDetailLoadingCoverBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the content can only be placed inside a parent. There is no
    // overload without one.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, because parent is non-null
    // here.
    inflater.inflate(R.layout.v_detail_loading_cover, parent);
    // Binds the parent, so iv_loading_cover is searched for among the parent's children. Other
    // children already in that parent could also supply a view with that id.
    return bind(parent);
  }

  @NonNull
  public static VDetailLoadingCoverBinding bind(@NonNull View rootView) {
    // A missing required child is reported by its id.
    int id;
    missingId: {
      id = R.id.iv_loading_cover;
      ImageView ivLoadingCover = ViewBindings.findChildViewById(rootView, id);
      if (ivLoadingCover == null) {
        break missingId;
      }

      return new VDetailLoadingCoverBinding((View) rootView, ivLoadingCover);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
