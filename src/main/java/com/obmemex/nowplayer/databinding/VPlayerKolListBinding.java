/*
 * Binds the v_player_kol_list layout, whose root is a MediaPlayerKolListView, to an object holding
 * that root, an ImageView and a RecyclerView. Both inflate overloads funnel into bind, which looks
 * up the two children by id and throws if either is absent, so every field is non-null once an
 * instance exists.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.player.MediaPlayerKolListView;

public final class VPlayerKolListBinding implements ViewBinding {
  @NonNull
  private final MediaPlayerKolListView rootView;

  @NonNull
  public final ImageView btnKolDismiss;

  /**
   * The same object as the root, exposed a second time under its own field.
   */
  @NonNull
  public final MediaPlayerKolListView mlvKol;

  @NonNull
  public final RecyclerView rvKol;

  private VPlayerKolListBinding(@NonNull MediaPlayerKolListView rootView,
      @NonNull ImageView btnKolDismiss, @NonNull MediaPlayerKolListView mlvKol,
      @NonNull RecyclerView rvKol) {
    this.rootView = rootView;
    this.btnKolDismiss = btnKolDismiss;
    this.mlvKol = mlvKol;
    this.rvKol = rvKol;
  }

  @Override
  @NonNull
  public MediaPlayerKolListView getRoot() {
    return rootView;
  }

  @NonNull
  public static VPlayerKolListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VPlayerKolListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root gets layout params from parent. It is added afterwards only
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.v_player_kol_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VPlayerKolListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btn_kol_dismiss;
      ImageView btnKolDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnKolDismiss == null) {
        break missingId;
      }

      // Taken from the root by cast instead of a lookup, so this entry can never be the one
      // reported missing; a root of another type throws ClassCastException here.
      MediaPlayerKolListView mlvKol = (MediaPlayerKolListView) rootView;

      id = R.id.rv_kol;
      RecyclerView rvKol = ViewBindings.findChildViewById(rootView, id);
      if (rvKol == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as mlvKol, so getRoot() and mlvKol return the
      // same view.
      return new VPlayerKolListBinding((MediaPlayerKolListView) rootView, btnKolDismiss, mlvKol,
          rvKol);
    }
    // If btn_kol_dismiss is found but rv_kol is not, id still holds rv_kol here and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
