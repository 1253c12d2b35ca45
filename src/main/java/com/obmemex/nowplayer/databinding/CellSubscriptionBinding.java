/*
 * Binds the cell_subscription layout, whose root is a RelativeLayout, to a TextView under
 * btn_subscribe and a logo ImageView. inflate builds the tree and passes its root to bind. bind
 * checks btn_subscribe first and then iv_logo, throwing with the name of the first one absent.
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

public final class CellSubscriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnSubscribe;

  @NonNull
  public final ImageView ivLogo;

  private CellSubscriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnSubscribe, @NonNull ImageView ivLogo) {
    this.rootView = rootView;
    this.btnSubscribe = btnSubscribe;
    this.ivLogo = ivLogo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching waits so that the inflated root, not
    // the parent, goes to bind.
    View root = inflater.inflate(R.layout.cell_subscription, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSubscriptionBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its ID for the error below.
    int id;
    missingId: {
      id = R.id.btn_subscribe;
      TextView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      // Reached only if both views were found; the cast requires a RelativeLayout root.
      return new CellSubscriptionBinding((RelativeLayout) rootView, btnSubscribe, ivLogo);
    }
    // With btn_subscribe present and iv_logo absent, id is R.id.iv_logo and its resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
