/*
 * Binds the cell_sport_series_item_2 layout, whose root is a ConstraintLayout, to sixteen typed
 * references. They cover trailer views, a classification image, texts for episode, dates,
 * synopsis, title, new and download state, several LinearLayout and RelativeLayout groups, and a
 * nested binding built from the v_btn_download_play view. bind looks the children up in a fixed
 * order, stops at the first missing one and throws with its name; inflate creates the tree and
 * delegates to bind. The nested binding is built during this lookup, so any exception from it
 * propagates out of this bind.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellSportSeriesItem2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnTrailer;

  @NonNull
  public final TextView btnTrailerRight;

  @NonNull
  public final ImageView ivClassification;

  @NonNull
  public final TextView tvDownloadState;

  @NonNull
  public final TextView tvEp;

  @NonNull
  public final TextView tvEventDate;

  @NonNull
  public final TextView tvNew;

  @NonNull
  public final TextView tvOffDate;

  @NonNull
  public final TextView tvSynopsis;

  @NonNull
  public final TextView tvTitle;

  /**
   * Holds the nested binding object built from the v_btn_download_play view rather than the view
   * itself.
   */
  @NonNull
  public final VBtnDownloadPlayBinding vBtnDownloadPlay;

  /**
   * Refers to the same object as the root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout vContainer;

  @NonNull
  public final RelativeLayout vDateDetail;

  @NonNull
  public final LinearLayout vExpand;

  @NonNull
  public final LinearLayout vPlayBtnLayout;

  @NonNull
  public final LinearLayout vTitle;

  private CellSportSeriesItem2Binding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnTrailer, @NonNull TextView btnTrailerRight,
      @NonNull ImageView ivClassification, @NonNull TextView tvDownloadState,
      @NonNull TextView tvEp, @NonNull TextView tvEventDate, @NonNull TextView tvNew,
      @NonNull TextView tvOffDate, @NonNull TextView tvSynopsis, @NonNull TextView tvTitle,
      @NonNull VBtnDownloadPlayBinding vBtnDownloadPlay, @NonNull ConstraintLayout vContainer,
      @NonNull RelativeLayout vDateDetail, @NonNull LinearLayout vExpand,
      @NonNull LinearLayout vPlayBtnLayout, @NonNull LinearLayout vTitle) {
    this.rootView = rootView;
    this.btnTrailer = btnTrailer;
    this.btnTrailerRight = btnTrailerRight;
    this.ivClassification = ivClassification;
    this.tvDownloadState = tvDownloadState;
    this.tvEp = tvEp;
    this.tvEventDate = tvEventDate;
    this.tvNew = tvNew;
    this.tvOffDate = tvOffDate;
    this.tvSynopsis = tvSynopsis;
    this.tvTitle = tvTitle;
    this.vBtnDownloadPlay = vBtnDownloadPlay;
    this.vContainer = vContainer;
    this.vDateDetail = vDateDetail;
    this.vExpand = vExpand;
    this.vPlayBtnLayout = vPlayBtnLayout;
    this.vTitle = vTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSportSeriesItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSportSeriesItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; attachment, if requested, happens below and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.cell_sport_series_item_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSportSeriesItem2Binding bind(@NonNull View rootView) {
    // Each missing view breaks out with its ID for the error below.
    int id;
    // Order matters for error reporting: the first absent ID in this sequence is the one named,
    // for example tv_ep if every view before it was found.
    missingId: {
      id = R.id.btn_trailer;
      LinearLayout btnTrailer = ViewBindings.findChildViewById(rootView, id);
      if (btnTrailer == null) {
        break missingId;
      }

      id = R.id.btn_trailer_right;
      TextView btnTrailerRight = ViewBindings.findChildViewById(rootView, id);
      if (btnTrailerRight == null) {
        break missingId;
      }

      id = R.id.iv_classification;
      ImageView ivClassification = ViewBindings.findChildViewById(rootView, id);
      if (ivClassification == null) {
        break missingId;
      }

      id = R.id.tv_download_state;
      TextView tvDownloadState = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadState == null) {
        break missingId;
      }

      id = R.id.tv_ep;
      TextView tvEp = ViewBindings.findChildViewById(rootView, id);
      if (tvEp == null) {
        break missingId;
      }

      id = R.id.tv_event_date;
      TextView tvEventDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEventDate == null) {
        break missingId;
      }

      id = R.id.tv_new;
      TextView tvNew = ViewBindings.findChildViewById(rootView, id);
      if (tvNew == null) {
        break missingId;
      }

      id = R.id.tv_off_date;
      TextView tvOffDate = ViewBindings.findChildViewById(rootView, id);
      if (tvOffDate == null) {
        break missingId;
      }

      id = R.id.tv_synopsis;
      TextView tvSynopsis = ViewBindings.findChildViewById(rootView, id);
      if (tvSynopsis == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_btn_download_play;
      // Looked up as a plain View because it is wrapped in VBtnDownloadPlayBinding next rather
      // than stored directly.
      View vBtnDownloadPlay = ViewBindings.findChildViewById(rootView, id);
      if (vBtnDownloadPlay == null) {
        break missingId;
      }
      // The nested bind runs on the sub-view just found; any exception it throws leaves this
      // method, and no outer binding is created.
      VBtnDownloadPlayBinding binding_vBtnDownloadPlay = VBtnDownloadPlayBinding.bind(vBtnDownloadPlay);

      // vContainer is the root itself, so no ID lookup is done and id keeps the
      // v_btn_download_play value until the next assignment; a root that is not a ConstraintLayout
      // throws ClassCastException here, before the later lookups run.
      ConstraintLayout vContainer = (ConstraintLayout) rootView;

      id = R.id.v_date_detail;
      // RelativeLayout is an unchecked generic result; a view of another class under v_date_detail
      // raises ClassCastException here rather than the missing-view error.
      RelativeLayout vDateDetail = ViewBindings.findChildViewById(rootView, id);
      if (vDateDetail == null) {
        break missingId;
      }

      id = R.id.v_expand;
      LinearLayout vExpand = ViewBindings.findChildViewById(rootView, id);
      if (vExpand == null) {
        break missingId;
      }

      id = R.id.v_play_btn_layout;
      LinearLayout vPlayBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (vPlayBtnLayout == null) {
        break missingId;
      }

      id = R.id.v_title;
      LinearLayout vTitle = ViewBindings.findChildViewById(rootView, id);
      if (vTitle == null) {
        break missingId;
      }

      // Reached only after all fifteen ID lookups succeeded and the nested binding was built.
      return new CellSportSeriesItem2Binding((ConstraintLayout) rootView, btnTrailer,
          btnTrailerRight, ivClassification, tvDownloadState, tvEp, tvEventDate, tvNew, tvOffDate,
          tvSynopsis, tvTitle, binding_vBtnDownloadPlay, vContainer, vDateDetail, vExpand,
          vPlayBtnLayout, vTitle);
    }
    // id names whichever lookup failed; for example, a missing v_expand leaves R.id.v_expand here
    // because the earlier lookups all passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
