/*
 * Holds references to an ImageView, a plain View and a RecyclerView from the f_sport_detail layout
 * under a RelativeLayout root. inflate creates the tree, and bind finds each view by ID, either
 * returning a complete binding or throwing with the name of the first missing one.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FSportDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBgBlur;

  @NonNull
  public final RecyclerView rvOnDemand;

  /**
   * Kept as a plain View, so any view class under v_dim_bg satisfies the lookup.
   */
  @NonNull
  public final View vDimBg;

  private FSportDetailBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBgBlur,
      @NonNull RecyclerView rvOnDemand, @NonNull View vDimBg) {
    this.rootView = rootView;
    this.ivBgBlur = ivBgBlur;
    this.rvOnDemand = rvOnDemand;
    this.vDimBg = vDimBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FSportDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, so the root keeps parent's layout params, then adds
   * it to parent itself when asked; attaching needs a non-null parent.
   */
  @NonNull
  public static FSportDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.f_sport_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FSportDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each break leaves id at the value of the lookup that failed, which the throw below turns
    // into a resource name.
    missingId: {
      id = R.id.iv_bg_blur;
      ImageView ivBgBlur = ViewBindings.findChildViewById(rootView, id);
      if (ivBgBlur == null) {
        break missingId;
      }

      id = R.id.rv_on_demand;
      RecyclerView rvOnDemand = ViewBindings.findChildViewById(rootView, id);
      if (rvOnDemand == null) {
        break missingId;
      }

      id = R.id.v_dim_bg;
      View vDimBg = ViewBindings.findChildViewById(rootView, id);
      if (vDimBg == null) {
        break missingId;
      }

      // Casting the root is the last step, so a missing child is reported before a root that is
      // not a RelativeLayout.
      return new FSportDetailBinding((RelativeLayout) rootView, ivBgBlur, rvOnDemand, vDimBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
