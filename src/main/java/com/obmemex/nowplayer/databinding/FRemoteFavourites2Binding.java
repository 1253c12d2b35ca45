/*
 * Gives typed access to the f_remote_favourites2 layout, a FrameLayout holding a RecyclerView and
 * a TextView. Both inflate methods end in bind, which requires both children and throws an
 * exception naming whichever is missing first.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FRemoteFavourites2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvFavourite;

  @NonNull
  public final TextView wvEmpty;

  private FRemoteFavourites2Binding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvFavourite, @NonNull TextView wvEmpty) {
    this.rootView = rootView;
    this.rvFavourite = rvFavourite;
    this.wvEmpty = wvEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FRemoteFavourites2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FRemoteFavourites2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so addView below is the only attach; attachToParent true with a null
    // parent throws there.
    View root = inflater.inflate(R.layout.f_remote_favourites2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FRemoteFavourites2Binding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // rv_favourite is checked first, so when both children are missing the error names
      // rv_favourite.
      id = R.id.rv_favourite;
      RecyclerView rvFavourite = ViewBindings.findChildViewById(rootView, id);
      if (rvFavourite == null) {
        break missingId;
      }

      id = R.id.wv_empty;
      TextView wvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (wvEmpty == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout, or ClassCastException is thrown here.
      return new FRemoteFavourites2Binding((FrameLayout) rootView, rvFavourite, wvEmpty);
    }
    // Reached only through a break; id still holds the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
