/*
 * Wraps an inflated cell_vod_series_item_2 hierarchy so callers reach its children through final
 * fields instead of repeated lookups. Both inflate overloads end in bind, which resolves each ID
 * under the root with ViewBindings.findChildViewById and wraps the v_btn_download_play subtree in
 * its own VBtnDownloadPlayBinding. The instance is built only after every lookup succeeds. The
 * first lookup that returns null leaves the labeled block, and the ID held at that moment becomes
 * the resource name in a NullPointerException. The binding holds references only, so it shares its
 * views with whatever owns the hierarchy.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * {@link ViewBinding} for the {@code cell_vod_series_item_2} layout.
 * <p>
 * Exposes the {@code ConstraintLayout} root; {@code vContainer} points at that same root.
 */
public final class CellVodSeriesItem2Binding implements ViewBinding {
  /**
   * Same object as vContainer, since bind passes the cast root for both; getRoot returns this one.
   */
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
  public final TextView tvNew;

  @NonNull
  public final TextView tvOffDate;

  @NonNull
  public final TextView tvSynopsis;

  @NonNull
  public final TextView tvTitle;

  /**
   * Not a view but a nested binding over the v_btn_download_play subtree, so that subtree's
   * children are reached through this object's own fields.
   */
  @NonNull
  public final VBtnDownloadPlayBinding vBtnDownloadPlay;

  /**
   * Filled from the root itself rather than from an ID lookup, so it can never be the missing view
   * that bind reports.
   */
  @NonNull
  public final ConstraintLayout vContainer;

  @NonNull
  public final LinearLayout vDateDetail;

  @NonNull
  public final LinearLayout vExpand;

  @NonNull
  public final LinearLayout vPlayBtnLayout;

  @NonNull
  public final LinearLayout vTitle;

  /**
   * Private, so instances come only from bind, which reaches this call only after every lookup has
   * returned a non-null view.
   */
  private CellVodSeriesItem2Binding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnTrailer, @NonNull TextView btnTrailerRight,
      @NonNull ImageView ivClassification, @NonNull TextView tvDownloadState,
      @NonNull TextView tvEp, @NonNull TextView tvNew, @NonNull TextView tvOffDate,
      @NonNull TextView tvSynopsis, @NonNull TextView tvTitle,
      @NonNull VBtnDownloadPlayBinding vBtnDownloadPlay,
      @NonNull ConstraintLayout vContainer, @NonNull LinearLayout vDateDetail,
      @NonNull LinearLayout vExpand, @NonNull LinearLayout vPlayBtnLayout,
      @NonNull LinearLayout vTitle) {
    this.rootView = rootView;
    this.btnTrailer = btnTrailer;
    this.btnTrailerRight = btnTrailerRight;
    this.ivClassification = ivClassification;
    this.tvDownloadState = tvDownloadState;
    this.tvEp = tvEp;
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

  /**
   * Inflate the {@code cell_vod_series_item_2} layout without a parent and bind its children.
   */
  @NonNull
  public static CellVodSeriesItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate the {@code cell_vod_series_item_2} layout, optionally attach it to the parent container,
   * and bind its children.
   */
  @NonNull
  public static CellVodSeriesItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params
    // from parent without adding it; the explicit add below then attaches it only when asked.
    View root = inflater.inflate(R.layout.cell_vod_series_item_2, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws NullPointerException, so
      // callers that attach must pass a real parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an existing {@code cell_vod_series_item_2} view hierarchy.
   *
   * @throws NullPointerException If a required child view is missing.
   */
  @NonNull
  public static CellVodSeriesItem2Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break from this block skips the return and falls through to the throw code, with id still
    // set to the lookup that failed.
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
      // Looked up as a plain View because it is the root of an included layout whose children
      // VBtnDownloadPlayBinding.bind resolves on the next line.
      View vBtnDownloadPlayView = ViewBindings.findChildViewById(rootView, id);
      if (vBtnDownloadPlayView == null) {
        break missingId;
      }
      VBtnDownloadPlayBinding vBtnDownloadPlay = VBtnDownloadPlayBinding.bind(vBtnDownloadPlayView);

      // A cast with no lookup; a root that is not a ConstraintLayout raises ClassCastException
      // here rather than the missing-view exception.
      ConstraintLayout vContainer = (ConstraintLayout) rootView;

      id = R.id.v_date_detail;
      LinearLayout vDateDetail = ViewBindings.findChildViewById(rootView, id);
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

      return new CellVodSeriesItem2Binding((ConstraintLayout) rootView, btnTrailer, btnTrailerRight,
          ivClassification, tvDownloadState, tvEp, tvNew, tvOffDate, tvSynopsis, tvTitle,
          vBtnDownloadPlay, vContainer, vDateDetail, vExpand, vPlayBtnLayout, vTitle);
    }
    // getResourceName gives the package:type/entry form, so a missing v_expand, for example,
    // produces "Missing required view with ID: <package>:id/v_expand".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
