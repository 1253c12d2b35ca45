/*
 * Holds typed references to the views of the cell_vod_cover layout, whose root is a
 * RelativeLayout, so callers can reach them without repeated lookups. Both inflate overloads
 * inflate that layout and pass its root to bind. bind looks up each required id in turn and wraps
 * three of the found views in nested bindings. It builds the object only when every lookup
 * succeeds. The first absent id stops the lookups and is reported in a NullPointerException. Every
 * reference is final and set once in the private constructor, so an instance keeps pointing at the
 * view tree it was bound to.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * Every field is non-null once construction finishes, because bind creates an instance only after
 * all fifteen lookups have succeeded.
 */
public final class CellVodCoverBinding implements ViewBinding {
  /**
   * The layout's own root, which is not looked up by id. bind casts the passed view to
   * RelativeLayout only after the lookups, so a root of another type fails there with a
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds a nested binding, not a view: it is built from the view found under btn_add, and that
   * view's parts are reached through this object.
   */
  @NonNull
  public final VBtnAddBinding btnAdd;

  @NonNull
  public final TextView btnPay;

  /**
   * A nested binding built from the view with id btn_share, not the view itself.
   */
  @NonNull
  public final VBtnShareBinding btnShare;

  @NonNull
  public final TextView btnSubscribe;

  @NonNull
  public final TextView btnSubscribed;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvDownloadState;

  @NonNull
  public final TextView tvEdition;

  @NonNull
  public final TextView tvItemTitle;

  @NonNull
  public final TextView tvRentExpire;

  @NonNull
  public final TextView tvSponsor;

  @NonNull
  public final LinearLayout vButton;

  @NonNull
  public final FrameLayout vCover;

  /**
   * A nested binding built from the view with id v_play; it is the last lookup bind makes.
   */
  @NonNull
  public final VBtnDownloadPlayRightBinding vPlay;

  /**
   * Private, so instances come only from bind, which has already checked every argument; the
   * constructor stores the references without checking them again.
   */
  private CellVodCoverBinding(@NonNull RelativeLayout rootView, @NonNull VBtnAddBinding btnAdd,
      @NonNull TextView btnPay, @NonNull VBtnShareBinding btnShare,
      @NonNull TextView btnSubscribe, @NonNull TextView btnSubscribed, @NonNull ImageView ivCover,
      @NonNull ImageView ivLogo, @NonNull TextView tvDownloadState, @NonNull TextView tvEdition,
      @NonNull TextView tvItemTitle, @NonNull TextView tvRentExpire, @NonNull TextView tvSponsor,
      @NonNull LinearLayout vButton, @NonNull FrameLayout vCover,
      @NonNull VBtnDownloadPlayRightBinding vPlay) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnPay = btnPay;
    this.btnShare = btnShare;
    this.btnSubscribe = btnSubscribe;
    this.btnSubscribed = btnSubscribed;
    this.ivCover = ivCover;
    this.ivLogo = ivLogo;
    this.tvDownloadState = tvDownloadState;
    this.tvEdition = tvEdition;
    this.tvItemTitle = tvItemTitle;
    this.tvRentExpire = tvRentExpire;
    this.tvSponsor = tvSponsor;
    this.vButton = vButton;
    this.vCover = vCover;
    this.vPlay = vPlay;
  }

  /**
   * Returns the RelativeLayout type that bind cast to, so callers need no cast of their own.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout parameters are not resolved against any container and the
   * view is left unattached; the caller adds it to a hierarchy later.
   */
  @NonNull
  public static CellVodCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since parent.addView is called whenever
   * attaching is requested.
   */
  @NonNull
  public static CellVodCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's root rather than parent, which is the view
    // bind expects; a given parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.cell_vod_cover, parent, false);
    if (attachToParent) {
      // The view is attached before bind runs, so it stays added to parent even if bind then
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the fifteen ids in a fixed order, btn_add first and v_play last, and returns only
   * when all are present. Only the first failure is reported: if both btn_pay and tv_sponsor were
   * absent, the message would name btn_pay and never reach tv_sponsor.
   */
  @NonNull
  public static CellVodCoverBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the first view that was not found.
    int id;
    missingId: {
      id = R.id.btn_add;
      // A null result means no view under rootView carries this id, which ends the whole binding.
      View btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }
      // The nested binding is built from the found view at once, before any later id is checked.
      VBtnAddBinding binding_btnAdd = VBtnAddBinding.bind(btnAdd);

      id = R.id.btn_pay;
      TextView btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.btn_share;
      View btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }
      VBtnShareBinding binding_btnShare = VBtnShareBinding.bind(btnShare);

      id = R.id.btn_subscribe;
      TextView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.btn_subscribed;
      TextView btnSubscribed = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribed == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_download_state;
      TextView tvDownloadState = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadState == null) {
        break missingId;
      }

      id = R.id.tv_edition;
      TextView tvEdition = ViewBindings.findChildViewById(rootView, id);
      if (tvEdition == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      id = R.id.tv_rent_expire;
      TextView tvRentExpire = ViewBindings.findChildViewById(rootView, id);
      if (tvRentExpire == null) {
        break missingId;
      }

      id = R.id.tv_sponsor;
      TextView tvSponsor = ViewBindings.findChildViewById(rootView, id);
      if (tvSponsor == null) {
        break missingId;
      }

      id = R.id.v_button;
      LinearLayout vButton = ViewBindings.findChildViewById(rootView, id);
      if (vButton == null) {
        break missingId;
      }

      id = R.id.v_cover;
      FrameLayout vCover = ViewBindings.findChildViewById(rootView, id);
      if (vCover == null) {
        break missingId;
      }

      id = R.id.v_play;
      View vPlay = ViewBindings.findChildViewById(rootView, id);
      if (vPlay == null) {
        break missingId;
      }
      VBtnDownloadPlayRightBinding binding_vPlay = VBtnDownloadPlayRightBinding.bind(vPlay);

      // Reached only after every lookup has passed; the cast here is where a root that is not a
      // RelativeLayout fails.
      return new CellVodCoverBinding((RelativeLayout) rootView, binding_btnAdd, btnPay,
          binding_btnShare, btnSubscribe, btnSubscribed, ivCover, ivLogo, tvDownloadState,
          tvEdition, tvItemTitle, tvRentExpire, tvSponsor, vButton, vCover, binding_vPlay);
    }
    // The full resource name goes into the message, for example "com.obmemex.nowplayer:id/btn_pay".
    // Nothing is returned in that case, so a partly bound object never escapes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
