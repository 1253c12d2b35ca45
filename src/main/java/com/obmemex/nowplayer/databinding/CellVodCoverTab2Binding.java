/*
 * Holds typed references to the views of the cell_vod_cover_tab2 layout, which has a
 * ConstraintLayout root and a Guideline among its required children. The two inflate overloads
 * inflate the layout and hand its root to bind. bind checks sixteen ids one after another and
 * turns the views under btn_add, btn_share and v_play into nested bindings. It constructs the
 * object only if nothing is missing and otherwise throws a NullPointerException for the first
 * absent id. The fields are final and assigned once, so a binding stays tied to the tree it was
 * made from and exposes no partial state.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * An instance exists only when all sixteen looked-up references were found, so none of its fields
 * is null.
 */
public final class CellVodCoverTab2Binding implements ViewBinding {
  /**
   * Not looked up by id: bind receives this view directly and casts it to ConstraintLayout at the
   * end, after all lookups.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the nested binding for the view with id btn_add, rather than that view.
   */
  @NonNull
  public final VBtnAddBinding btnAdd;

  @NonNull
  public final TextView btnPay;

  /**
   * Holds the nested binding for the view with id btn_share, rather than that view.
   */
  @NonNull
  public final VBtnShareBinding btnShare;

  @NonNull
  public final TextView btnSubscribe;

  @NonNull
  public final TextView btnSubscribed;

  /**
   * A ConstraintLayout Guideline, an invisible positioning line that other views constrain
   * against; it is required and bound like the visible views.
   */
  @NonNull
  public final Guideline guideline;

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
   * Holds the nested binding for the view with id v_play, which is built last in bind.
   */
  @NonNull
  public final VBtnDownloadPlayRightBinding vPlay;

  /**
   * Private, so the only way to get an instance is through bind, which checks every argument
   * before calling this.
   */
  private CellVodCoverTab2Binding(@NonNull ConstraintLayout rootView,
      @NonNull VBtnAddBinding btnAdd, @NonNull TextView btnPay,
      @NonNull VBtnShareBinding btnShare, @NonNull TextView btnSubscribe,
      @NonNull TextView btnSubscribed, @NonNull Guideline guideline, @NonNull ImageView ivCover,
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
    this.guideline = guideline;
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
   * Returns the root already cast to ConstraintLayout, the type the layout is expected to have.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the result is unattached and its root layout params are not
   * resolved against a container.
   */
  @NonNull
  public static CellVodCoverTab2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellVodCoverTab2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root, not parent; parent,
    // when present, is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.cell_vod_cover_tab2, parent, false);
    // Attaching requires a non-null parent. It happens before bind, so the view remains in parent
    // even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the ids in a fixed order from btn_add to v_play and returns only if all sixteen are
   * found. The first missing id ends the search, so a layout lacking both btn_pay and iv_logo is
   * reported as missing btn_pay.
   */
  @NonNull
  public static CellVodCoverTab2Binding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the first view that was not found.
    int id;
    missingId: {
      id = R.id.btn_add;
      View btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }
      // The nested binding is created as soon as its view is found, ahead of the remaining
      // lookups.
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

      // Looked up between btn_subscribed and iv_cover, so a missing guideline is reported only if
      // every earlier id was present.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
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

      // Only reached when every lookup succeeded; the ConstraintLayout cast fails with
      // ClassCastException if the passed root has another type.
      return new CellVodCoverTab2Binding((ConstraintLayout) rootView, binding_btnAdd, btnPay,
          binding_btnShare, btnSubscribe, btnSubscribed, guideline, ivCover, ivLogo,
          tvDownloadState, tvEdition, tvItemTitle, tvRentExpire, tvSponsor, vButton, vCover,
          binding_vPlay);
    }
    // getResourceName gives a name such as "com.obmemex.nowplayer:id/guideline", which is appended to
    // the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
