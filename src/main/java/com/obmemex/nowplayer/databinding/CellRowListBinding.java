/*
 * Ties the cell_row_list layout, a LinearLayout root holding a RecyclerView and several header, ad
 * and subscribe views, to typed fields. inflate loads the layout and hands its root to bind. bind
 * searches twelve ids in a fixed order and builds an instance only when every one is found. The
 * first missing id stops the search and becomes the subject of a NullPointerException. Once built,
 * the instance never searches again.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellRowListBinding implements ViewBinding {
  /**
   * Root returned by getRoot; all twelve public fields are views found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnAll;

  @NonNull
  public final ImageView ivAd;

  @NonNull
  public final ImageView ivSponsor;

  @NonNull
  public final ImageView ivSubscribe;

  /**
   * Typed as RecyclerView, so the view under rv_items must be one or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final TextView tvAd;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvSubscribe;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout vAd;

  @NonNull
  public final LinearLayout vSubscribe;

  /**
   * A ConstraintLayout inside the LinearLayout root, so the two fields are of different types.
   */
  @NonNull
  public final ConstraintLayout vTitle;

  /**
   * Private, so each instance comes from bind with all thirteen references non-null.
   */
  private CellRowListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnAll,
      @NonNull ImageView ivAd, @NonNull ImageView ivSponsor, @NonNull ImageView ivSubscribe,
      @NonNull RecyclerView rvItems, @NonNull TextView tvAd, @NonNull TextView tvAll,
      @NonNull TextView tvSubscribe, @NonNull TextView tvTitle, @NonNull LinearLayout vAd,
      @NonNull LinearLayout vSubscribe, @NonNull ConstraintLayout vTitle) {
    this.rootView = rootView;
    this.btnAll = btnAll;
    this.ivAd = ivAd;
    this.ivSponsor = ivSponsor;
    this.ivSubscribe = ivSubscribe;
    this.rvItems = rvItems;
    this.tvAd = tvAd;
    this.tvAll = tvAll;
    this.tvSubscribe = tvSubscribe;
    this.tvTitle = tvTitle;
    this.vAd = vAd;
    this.vSubscribe = vSubscribe;
    this.vTitle = vTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellRowListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no container layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellRowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, and root is added to parent only when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_row_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellRowListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Ids are searched from btn_all through v_title, and the first null breaks out. For example,
    // if btn_all and iv_ad are found but iv_sponsor is not, id holds R.id.iv_sponsor, and that is
    // the name reported, even if rv_items or tv_title is missing too.
    missingId: {
      id = R.id.btn_all;
      LinearLayout btnAll = ViewBindings.findChildViewById(rootView, id);
      if (btnAll == null) {
        break missingId;
      }

      id = R.id.iv_ad;
      ImageView ivAd = ViewBindings.findChildViewById(rootView, id);
      if (ivAd == null) {
        break missingId;
      }

      id = R.id.iv_sponsor;
      ImageView ivSponsor = ViewBindings.findChildViewById(rootView, id);
      if (ivSponsor == null) {
        break missingId;
      }

      id = R.id.iv_subscribe;
      ImageView ivSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (ivSubscribe == null) {
        break missingId;
      }

      id = R.id.rv_items;
      // A failed type match here throws ClassCastException rather than breaking, since only a null
      // result takes the break.
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tv_ad;
      TextView tvAd = ViewBindings.findChildViewById(rootView, id);
      if (tvAd == null) {
        break missingId;
      }

      id = R.id.tv_all;
      TextView tvAll = ViewBindings.findChildViewById(rootView, id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tv_subscribe;
      TextView tvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribe == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_ad;
      LinearLayout vAd = ViewBindings.findChildViewById(rootView, id);
      if (vAd == null) {
        break missingId;
      }

      id = R.id.v_subscribe;
      LinearLayout vSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (vSubscribe == null) {
        break missingId;
      }

      id = R.id.v_title;
      ConstraintLayout vTitle = ViewBindings.findChildViewById(rootView, id);
      if (vTitle == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeeded. The cast then requires a LinearLayout
      // root.
      return new CellRowListBinding((LinearLayout) rootView, btnAll, ivAd, ivSponsor, ivSubscribe,
          rvItems, tvAd, tvAll, tvSubscribe, tvTitle, vAd, vSubscribe, vTitle);
    }
    // Runs only after a break, naming the one id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
