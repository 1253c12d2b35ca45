/*
 * Binds the a_epg_channel layout, rooted at a RelativeLayout, to thirteen typed child views,
 * including a ListView and a V_BoldTabLayout. Either inflate overload builds the tree and passes
 * it to bind. bind resolves each id in the same order the fields are declared and stops at the
 * first one that is absent. A complete lookup yields a binding whose public final fields refer to
 * those views; an incomplete one throws a NullPointerException carrying the resource name of the
 * missing id.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.V_BoldTabLayout;

public final class AEpgChannelBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  /**
   * Typed as Button. findChildViewById is generic, so a view of an incompatible class under
   * btn_favourite makes bind throw ClassCastException at the assignment.
   */
  @NonNull
  public final Button btnFavourite;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final ImageView ivFavourite;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ListView lvPrograms;

  @NonNull
  public final LinearLayout rlTopPanelR;

  @NonNull
  public final V_BoldTabLayout tabs;

  @NonNull
  public final TextView tvChannelInfo;

  @NonNull
  public final TextView tvNoInfo;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RelativeLayout vTitle;

  @NonNull
  public final RelativeLayout vWeekSchedule;

  /**
   * Private so that instances come only from bind, after every view has been found non-null.
   */
  private AEpgChannelBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull Button btnFavourite, @NonNull ImageView btnSearch, @NonNull ImageView ivFavourite,
      @NonNull ImageView ivIcon, @NonNull ListView lvPrograms,
      @NonNull LinearLayout rlTopPanelR, @NonNull V_BoldTabLayout tabs,
      @NonNull TextView tvChannelInfo, @NonNull TextView tvNoInfo, @NonNull TextView tvTitle,
      @NonNull RelativeLayout vTitle, @NonNull RelativeLayout vWeekSchedule) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFavourite = btnFavourite;
    this.btnSearch = btnSearch;
    this.ivFavourite = ivFavourite;
    this.ivIcon = ivIcon;
    this.lvPrograms = lvPrograms;
    this.rlTopPanelR = rlTopPanelR;
    this.tabs = tabs;
    this.tvChannelInfo = tvChannelInfo;
    this.tvNoInfo = tvNoInfo;
    this.tvTitle = tvTitle;
    this.vTitle = vTitle;
    this.vWeekSchedule = vWeekSchedule;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AEpgChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has no parent-derived layout
    // params.
    return AEpgChannelBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static AEpgChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view. Adding is done below, so attachToParent true with a null parent
    // throws.
    View root = inflater.inflate(R.layout.a_epg_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return AEpgChannelBinding.bind(root);
  }

  @NonNull
  public static AEpgChannelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_favourite;
      Button btnFavourite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavourite == null) {
        break missingId;
      }

      id = R.id.btn_search;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.iv_favourite;
      ImageView ivFavourite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavourite == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.lv_programs;
      ListView lvPrograms = ViewBindings.findChildViewById(rootView, id);
      if (lvPrograms == null) {
        break missingId;
      }

      id = R.id.rl_top_panel_r;
      LinearLayout rlTopPanelR = ViewBindings.findChildViewById(rootView, id);
      if (rlTopPanelR == null) {
        break missingId;
      }

      // Custom view class; a view under tabs that is not a V_BoldTabLayout fails here with
      // ClassCastException rather than the missing-view error.
      id = R.id.tabs;
      V_BoldTabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tv_channel_info;
      TextView tvChannelInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelInfo == null) {
        break missingId;
      }

      id = R.id.tv_no_info;
      TextView tvNoInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvNoInfo == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_title;
      RelativeLayout vTitle = ViewBindings.findChildViewById(rootView, id);
      if (vTitle == null) {
        break missingId;
      }

      id = R.id.v_week_schedule;
      RelativeLayout vWeekSchedule = ViewBindings.findChildViewById(rootView, id);
      if (vWeekSchedule == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned views. The root must itself be a
      // RelativeLayout, or this cast throws.
      return new AEpgChannelBinding((RelativeLayout) rootView, btnBack, btnFavourite, btnSearch,
          ivFavourite, ivIcon, lvPrograms, rlTopPanelR, tabs, tvChannelInfo,
          tvNoInfo, tvTitle, vTitle, vWeekSchedule);
    }
    // Example: if btn_back through tv_no_info exist but tv_title is missing, id holds
    // R.id.tv_title. The message then ends with that id's full resource name, and v_title and
    // v_week_schedule are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
