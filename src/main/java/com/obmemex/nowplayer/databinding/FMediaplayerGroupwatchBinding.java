/*
 * Turns one inflated screen layout into an object with a typed, final reference to each named
 * child view, so callers need no findViewById calls or casts. Both inflate overloads end in bind,
 * which looks up every required id below the root and then hands all the views to the private
 * constructor. If any lookup fails, bind builds no object and instead throws a
 * NullPointerException naming the first missing id. Once built, the object only holds references:
 * getRoot returns the root RelativeLayout, and the public fields point at views inside it.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * Each instance comes from bind, because the constructor is private. So a non-null instance means
 * every required view was found when it was built.
 */
public final class FMediaplayerGroupwatchBinding implements ViewBinding {
  /**
   * This is the view that bind was given, cast to RelativeLayout. It is exposed only through
   * getRoot, so callers attach or return this one view to show the whole layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field, like every public field below, is assigned once by the constructor and never
   * changed. It keeps pointing at the same view object for the life of this binding, even if the
   * layout's contents change later.
   */
  @NonNull
  public final FrameLayout btnChromecast;

  @NonNull
  public final TextView btnPartyOnTv;

  @NonNull
  public final LinearLayout btnTargetVideoLink;

  @NonNull
  public final LinearLayout btnTvBox;

  @NonNull
  public final ConstraintLayout clGroupwatchRight;

  @NonNull
  public final ConstraintLayout clVideoEndPhone;

  @NonNull
  public final ConstraintLayout clVideoEndTablet;

  @NonNull
  public final FrameLayout flPlayerContainer;

  /**
   * Guideline is a ConstraintLayout helper view. Its position can be read or changed through its
   * own methods, such as a guide percent, with no cast.
   */
  @NonNull
  public final Guideline glL;

  @NonNull
  public final Guideline glR;

  @NonNull
  public final ImageButton ibCancel;

  @NonNull
  public final LinearLayout ibCast;

  @NonNull
  public final ImageButton ibGroupwatch;

  @NonNull
  public final ImageButton ibGroupwatchDisconnect;

  @NonNull
  public final ImageView ibSettings;

  @NonNull
  public final ImageButton ibWatchlist;

  @NonNull
  public final ImageView iv4kLogo;

  @NonNull
  public final ImageView ivCast;

  @NonNull
  public final ImageView ivContentIcon;

  @NonNull
  public final ImageView ivNextEpisodeClose;

  @NonNull
  public final ImageView ivVideoEndPhone;

  @NonNull
  public final ImageView ivVideoEndTablet;

  @NonNull
  public final ImageView ivWm2;

  @NonNull
  public final LinearLayout llCastList;

  @NonNull
  public final LinearLayoutCompat llPartyOnTvStatus;

  /**
   * This is kept as a MediaRouteButton rather than a plain View, so the mediarouter button methods
   * can be called on it directly.
   */
  @NonNull
  public final MediaRouteButton realMediabtn;

  @NonNull
  public final FrameLayout rlControlPanel;

  @NonNull
  public final RelativeLayout rlControlPanelBottom;

  @NonNull
  public final RelativeLayout rlControlPanelTop;

  @NonNull
  public final RelativeLayout rlNextEpisode;

  @NonNull
  public final FrameLayout rlStandbyPanel;

  @NonNull
  public final RelativeLayout rlTargetVideo;

  /**
   * The binding only finds this RecyclerView. It sets no adapter or layout manager, so nothing is
   * listed until the caller supplies both.
   */
  @NonNull
  public final RecyclerView rvGroupwatchParties;

  @NonNull
  public final TextView tvCastState;

  @NonNull
  public final TextView tvContentTitle;

  @NonNull
  public final TextView tvDebug;

  @NonNull
  public final TextView tvNextEpisodeLabel;

  @NonNull
  public final TextView tvNextEpisodeName;

  @NonNull
  public final TextView tvNextEpisodePlayNow;

  @NonNull
  public final TextView tvNpid;

  @NonNull
  public final TextView tvPartyOnTvBubble;

  @NonNull
  public final TextView tvPartyOnTvDevice;

  @NonNull
  public final TextView tvTargetVideoLink;

  @NonNull
  public final TextView tvTargetVideoSkip;

  @NonNull
  public final TextView tvTargetVideoTime;

  @NonNull
  public final TextView tvTargetVideoTitle;

  @NonNull
  public final TextView tvVideoEndPhone;

  @NonNull
  public final TextView tvVideoEndTablet;

  @NonNull
  public final ConstraintLayout vCastOption;

  /**
   * This field is typed as a plain View, so only View methods such as visibility or background are
   * available on it without a cast.
   */
  @NonNull
  public final View vControlPanelBackground;

  @NonNull
  public final LinearLayout vTopRightBtns;

  @NonNull
  public final ImageView vTopShadow;

  /**
   * All arguments must already be non-null. This constructor does no checks of its own and relies
   * on bind having checked each lookup result first.
   */
  private FMediaplayerGroupwatchBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout btnChromecast, @NonNull TextView btnPartyOnTv,
      @NonNull LinearLayout btnTargetVideoLink, @NonNull LinearLayout btnTvBox,
      @NonNull ConstraintLayout clGroupwatchRight, @NonNull ConstraintLayout clVideoEndPhone,
      @NonNull ConstraintLayout clVideoEndTablet, @NonNull FrameLayout flPlayerContainer,
      @NonNull Guideline glL, @NonNull Guideline glR, @NonNull ImageButton ibCancel,
      @NonNull LinearLayout ibCast, @NonNull ImageButton ibGroupwatch,
      @NonNull ImageButton ibGroupwatchDisconnect, @NonNull ImageView ibSettings,
      @NonNull ImageButton ibWatchlist, @NonNull ImageView iv4kLogo, @NonNull ImageView ivCast,
      @NonNull ImageView ivContentIcon, @NonNull ImageView ivNextEpisodeClose,
      @NonNull ImageView ivVideoEndPhone, @NonNull ImageView ivVideoEndTablet,
      @NonNull ImageView ivWm2, @NonNull LinearLayout llCastList,
      @NonNull LinearLayoutCompat llPartyOnTvStatus, @NonNull MediaRouteButton realMediabtn,
      @NonNull FrameLayout rlControlPanel, @NonNull RelativeLayout rlControlPanelBottom,
      @NonNull RelativeLayout rlControlPanelTop, @NonNull RelativeLayout rlNextEpisode,
      @NonNull FrameLayout rlStandbyPanel, @NonNull RelativeLayout rlTargetVideo,
      @NonNull RecyclerView rvGroupwatchParties, @NonNull TextView tvCastState,
      @NonNull TextView tvContentTitle, @NonNull TextView tvDebug,
      @NonNull TextView tvNextEpisodeLabel, @NonNull TextView tvNextEpisodeName,
      @NonNull TextView tvNextEpisodePlayNow, @NonNull TextView tvNpid,
      @NonNull TextView tvPartyOnTvBubble, @NonNull TextView tvPartyOnTvDevice,
      @NonNull TextView tvTargetVideoLink, @NonNull TextView tvTargetVideoSkip,
      @NonNull TextView tvTargetVideoTime, @NonNull TextView tvTargetVideoTitle,
      @NonNull TextView tvVideoEndPhone, @NonNull TextView tvVideoEndTablet,
      @NonNull ConstraintLayout vCastOption, @NonNull View vControlPanelBackground,
      @NonNull LinearLayout vTopRightBtns, @NonNull ImageView vTopShadow) {
    // These are plain assignments with no copying or validation. The binding shares the same view
    // objects that live in the inflated hierarchy.
    this.rootView = rootView;
    this.btnChromecast = btnChromecast;
    this.btnPartyOnTv = btnPartyOnTv;
    this.btnTargetVideoLink = btnTargetVideoLink;
    this.btnTvBox = btnTvBox;
    this.clGroupwatchRight = clGroupwatchRight;
    this.clVideoEndPhone = clVideoEndPhone;
    this.clVideoEndTablet = clVideoEndTablet;
    this.flPlayerContainer = flPlayerContainer;
    this.glL = glL;
    this.glR = glR;
    this.ibCancel = ibCancel;
    this.ibCast = ibCast;
    this.ibGroupwatch = ibGroupwatch;
    this.ibGroupwatchDisconnect = ibGroupwatchDisconnect;
    this.ibSettings = ibSettings;
    this.ibWatchlist = ibWatchlist;
    this.iv4kLogo = iv4kLogo;
    this.ivCast = ivCast;
    this.ivContentIcon = ivContentIcon;
    this.ivNextEpisodeClose = ivNextEpisodeClose;
    this.ivVideoEndPhone = ivVideoEndPhone;
    this.ivVideoEndTablet = ivVideoEndTablet;
    this.ivWm2 = ivWm2;
    this.llCastList = llCastList;
    this.llPartyOnTvStatus = llPartyOnTvStatus;
    this.realMediabtn = realMediabtn;
    this.rlControlPanel = rlControlPanel;
    this.rlControlPanelBottom = rlControlPanelBottom;
    this.rlControlPanelTop = rlControlPanelTop;
    this.rlNextEpisode = rlNextEpisode;
    this.rlStandbyPanel = rlStandbyPanel;
    this.rlTargetVideo = rlTargetVideo;
    this.rvGroupwatchParties = rvGroupwatchParties;
    this.tvCastState = tvCastState;
    this.tvContentTitle = tvContentTitle;
    this.tvDebug = tvDebug;
    this.tvNextEpisodeLabel = tvNextEpisodeLabel;
    this.tvNextEpisodeName = tvNextEpisodeName;
    this.tvNextEpisodePlayNow = tvNextEpisodePlayNow;
    this.tvNpid = tvNpid;
    this.tvPartyOnTvBubble = tvPartyOnTvBubble;
    this.tvPartyOnTvDevice = tvPartyOnTvDevice;
    this.tvTargetVideoLink = tvTargetVideoLink;
    this.tvTargetVideoSkip = tvTargetVideoSkip;
    this.tvTargetVideoTime = tvTargetVideoTime;
    this.tvTargetVideoTitle = tvTargetVideoTitle;
    this.tvVideoEndPhone = tvVideoEndPhone;
    this.tvVideoEndTablet = tvVideoEndTablet;
    this.vCastOption = vCastOption;
    this.vControlPanelBackground = vControlPanelBackground;
    this.vTopRightBtns = vTopRightBtns;
    this.vTopShadow = vTopShadow;
  }

  /**
   * This returns the exact root passed to bind. For the one-argument inflate, that root has no
   * parent until the caller adds it somewhere.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * This overload passes no parent, so LayoutInflater does not create layout params from the root
   * element's layout attributes. The caller must attach the root and provide params when adding
   * it.
   */
  @NonNull
  public static FMediaplayerGroupwatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because the method calls addView on it
   * directly. If attachToParent is false, parent may be null, or it may be given only so the root
   * gets matching layout params.
   */
  @NonNull
  public static FMediaplayerGroupwatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here, so inflate returns the layout's own root rather than
    // the parent. bind needs that root to search within. A non-null parent still lets the inflater
    // build layout params that suit it.
    View root = inflater.inflate(R.layout.f_mediaplayer_groupwatch, parent, false);
    if (attachToParent) {
      // The root is added only after inflation, using the layout params the inflater just created
      // from the parent.
      parent.addView(root);
    }
    // The root is attached before bind runs. So if bind throws, the root is left inside the parent
    // even though no binding is returned.
    return bind(root);
  }

  /**
   * This method works on any view tree, not only one from the inflate methods. Every id must be
   * present somewhere below rootView, and rootView itself must be a RelativeLayout, or the cast in
   * the constructor call fails.
   */
  @NonNull
  public static FMediaplayerGroupwatchBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing ends the lookup
    // and its id is reported below.
    int id;
    // Each break leaves this labelled block and jumps to the error path after it, with id still
    // set to the lookup that failed. For example, if btn_chromecast is found but btn_party_on_tv
    // is not, the break at the second check leaves id as R.id.btn_party_on_tv. The views after it
    // are never looked up.
    missingId: {
      // Each id is assigned to the shared variable before its lookup, so the error path always
      // reports the id being searched when the break happens.
      id = R.id.btn_chromecast;
      // The result type comes from the local variable's type. If the view with this id has some
      // other class, the cast fails at this assignment with a ClassCastException, not through the
      // null check and the error path.
      FrameLayout btnChromecast = ViewBindings.findChildViewById(rootView, id);
      if (btnChromecast == null) {
        break missingId;
      }

      id = R.id.btn_party_on_tv;
      TextView btnPartyOnTv = ViewBindings.findChildViewById(rootView, id);
      if (btnPartyOnTv == null) {
        break missingId;
      }

      id = R.id.btn_target_video_link;
      LinearLayout btnTargetVideoLink = ViewBindings.findChildViewById(rootView, id);
      if (btnTargetVideoLink == null) {
        break missingId;
      }

      // Lookups run in the same order as the fields. When several ids are missing, the order
      // decides which one is reported. Reordering these blocks changes only the error message, not
      // the binding that a successful call builds.
      id = R.id.btn_tv_box;
      LinearLayout btnTvBox = ViewBindings.findChildViewById(rootView, id);
      if (btnTvBox == null) {
        break missingId;
      }

      id = R.id.cl_groupwatch_right;
      ConstraintLayout clGroupwatchRight = ViewBindings.findChildViewById(rootView, id);
      if (clGroupwatchRight == null) {
        break missingId;
      }

      id = R.id.cl_video_end_phone;
      ConstraintLayout clVideoEndPhone = ViewBindings.findChildViewById(rootView, id);
      if (clVideoEndPhone == null) {
        break missingId;
      }

      id = R.id.cl_video_end_tablet;
      ConstraintLayout clVideoEndTablet = ViewBindings.findChildViewById(rootView, id);
      if (clVideoEndTablet == null) {
        break missingId;
      }

      id = R.id.fl_player_container;
      FrameLayout flPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (flPlayerContainer == null) {
        break missingId;
      }

      id = R.id.gl_l;
      Guideline glL = ViewBindings.findChildViewById(rootView, id);
      if (glL == null) {
        break missingId;
      }

      id = R.id.gl_r;
      Guideline glR = ViewBindings.findChildViewById(rootView, id);
      if (glR == null) {
        break missingId;
      }

      id = R.id.ib_cancel;
      ImageButton ibCancel = ViewBindings.findChildViewById(rootView, id);
      if (ibCancel == null) {
        break missingId;
      }

      id = R.id.ib_cast;
      LinearLayout ibCast = ViewBindings.findChildViewById(rootView, id);
      if (ibCast == null) {
        break missingId;
      }

      id = R.id.ib_groupwatch;
      ImageButton ibGroupwatch = ViewBindings.findChildViewById(rootView, id);
      if (ibGroupwatch == null) {
        break missingId;
      }

      id = R.id.ib_groupwatch_disconnect;
      ImageButton ibGroupwatchDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (ibGroupwatchDisconnect == null) {
        break missingId;
      }

      id = R.id.ib_settings;
      // This result is typed as ImageView rather than ImageButton. Any view that is an ImageView
      // subclass, including an ImageButton, satisfies the assignment here.
      ImageView ibSettings = ViewBindings.findChildViewById(rootView, id);
      if (ibSettings == null) {
        break missingId;
      }

      id = R.id.ib_watchlist;
      ImageButton ibWatchlist = ViewBindings.findChildViewById(rootView, id);
      if (ibWatchlist == null) {
        break missingId;
      }

      id = R.id.iv_4k_logo;
      ImageView iv4kLogo = ViewBindings.findChildViewById(rootView, id);
      if (iv4kLogo == null) {
        break missingId;
      }

      id = R.id.iv_cast;
      ImageView ivCast = ViewBindings.findChildViewById(rootView, id);
      if (ivCast == null) {
        break missingId;
      }

      id = R.id.iv_content_icon;
      ImageView ivContentIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivContentIcon == null) {
        break missingId;
      }

      id = R.id.iv_next_episode_close;
      ImageView ivNextEpisodeClose = ViewBindings.findChildViewById(rootView, id);
      if (ivNextEpisodeClose == null) {
        break missingId;
      }

      id = R.id.iv_video_end_phone;
      ImageView ivVideoEndPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoEndPhone == null) {
        break missingId;
      }

      id = R.id.iv_video_end_tablet;
      ImageView ivVideoEndTablet = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoEndTablet == null) {
        break missingId;
      }

      id = R.id.iv_wm2;
      ImageView ivWm2 = ViewBindings.findChildViewById(rootView, id);
      if (ivWm2 == null) {
        break missingId;
      }

      id = R.id.ll_cast_list;
      LinearLayout llCastList = ViewBindings.findChildViewById(rootView, id);
      if (llCastList == null) {
        break missingId;
      }

      id = R.id.ll_party_on_tv_status;
      LinearLayoutCompat llPartyOnTvStatus = ViewBindings.findChildViewById(rootView, id);
      if (llPartyOnTvStatus == null) {
        break missingId;
      }

      id = R.id.real_mediabtn;
      MediaRouteButton realMediabtn = ViewBindings.findChildViewById(rootView, id);
      if (realMediabtn == null) {
        break missingId;
      }

      id = R.id.rl_control_panel;
      FrameLayout rlControlPanel = ViewBindings.findChildViewById(rootView, id);
      if (rlControlPanel == null) {
        break missingId;
      }

      id = R.id.rl_control_panel_bottom;
      RelativeLayout rlControlPanelBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlControlPanelBottom == null) {
        break missingId;
      }

      id = R.id.rl_control_panel_top;
      RelativeLayout rlControlPanelTop = ViewBindings.findChildViewById(rootView, id);
      if (rlControlPanelTop == null) {
        break missingId;
      }

      id = R.id.rl_next_episode;
      RelativeLayout rlNextEpisode = ViewBindings.findChildViewById(rootView, id);
      if (rlNextEpisode == null) {
        break missingId;
      }

      id = R.id.rl_standby_panel;
      FrameLayout rlStandbyPanel = ViewBindings.findChildViewById(rootView, id);
      if (rlStandbyPanel == null) {
        break missingId;
      }

      id = R.id.rl_target_video;
      RelativeLayout rlTargetVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlTargetVideo == null) {
        break missingId;
      }

      id = R.id.rv_groupwatch_parties;
      RecyclerView rvGroupwatchParties = ViewBindings.findChildViewById(rootView, id);
      if (rvGroupwatchParties == null) {
        break missingId;
      }

      id = R.id.tv_cast_state;
      TextView tvCastState = ViewBindings.findChildViewById(rootView, id);
      if (tvCastState == null) {
        break missingId;
      }

      id = R.id.tv_content_title;
      TextView tvContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTitle == null) {
        break missingId;
      }

      id = R.id.tv_debug;
      TextView tvDebug = ViewBindings.findChildViewById(rootView, id);
      if (tvDebug == null) {
        break missingId;
      }

      id = R.id.tv_next_episode_label;
      TextView tvNextEpisodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNextEpisodeLabel == null) {
        break missingId;
      }

      id = R.id.tv_next_episode_name;
      TextView tvNextEpisodeName = ViewBindings.findChildViewById(rootView, id);
      if (tvNextEpisodeName == null) {
        break missingId;
      }

      id = R.id.tv_next_episode_play_now;
      TextView tvNextEpisodePlayNow = ViewBindings.findChildViewById(rootView, id);
      if (tvNextEpisodePlayNow == null) {
        break missingId;
      }

      id = R.id.tv_npid;
      TextView tvNpid = ViewBindings.findChildViewById(rootView, id);
      if (tvNpid == null) {
        break missingId;
      }

      id = R.id.tv_party_on_tv_bubble;
      TextView tvPartyOnTvBubble = ViewBindings.findChildViewById(rootView, id);
      if (tvPartyOnTvBubble == null) {
        break missingId;
      }

      id = R.id.tv_party_on_tv_device;
      TextView tvPartyOnTvDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvPartyOnTvDevice == null) {
        break missingId;
      }

      id = R.id.tv_target_video_link;
      TextView tvTargetVideoLink = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetVideoLink == null) {
        break missingId;
      }

      id = R.id.tv_target_video_skip;
      TextView tvTargetVideoSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetVideoSkip == null) {
        break missingId;
      }

      id = R.id.tv_target_video_time;
      TextView tvTargetVideoTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetVideoTime == null) {
        break missingId;
      }

      id = R.id.tv_target_video_title;
      TextView tvTargetVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetVideoTitle == null) {
        break missingId;
      }

      id = R.id.tv_video_end_phone;
      TextView tvVideoEndPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoEndPhone == null) {
        break missingId;
      }

      id = R.id.tv_video_end_tablet;
      TextView tvVideoEndTablet = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoEndTablet == null) {
        break missingId;
      }

      id = R.id.v_cast_option;
      ConstraintLayout vCastOption = ViewBindings.findChildViewById(rootView, id);
      if (vCastOption == null) {
        break missingId;
      }

      // The plain View type means any view class with this id passes the lookup, so this check can
      // fail only when the id is absent.
      id = R.id.v_control_panel_background;
      View vControlPanelBackground = ViewBindings.findChildViewById(rootView, id);
      if (vControlPanelBackground == null) {
        break missingId;
      }

      id = R.id.v_top_right_btns;
      LinearLayout vTopRightBtns = ViewBindings.findChildViewById(rootView, id);
      if (vTopRightBtns == null) {
        break missingId;
      }

      // This is the last required id. Once it passes, the method has a non-null reference for
      // every constructor argument.
      id = R.id.v_top_shadow;
      ImageView vTopShadow = ViewBindings.findChildViewById(rootView, id);
      if (vTopShadow == null) {
        break missingId;
      }

      // The cast to RelativeLayout is made only after every child has been found. A root of
      // another type therefore throws ClassCastException rather than the missing-view error.
      return new FMediaplayerGroupwatchBinding((RelativeLayout) rootView, btnChromecast,
          btnPartyOnTv, btnTargetVideoLink, btnTvBox, clGroupwatchRight, clVideoEndPhone,
          clVideoEndTablet, flPlayerContainer, glL, glR, ibCancel, ibCast, ibGroupwatch,
          ibGroupwatchDisconnect, ibSettings, ibWatchlist, iv4kLogo, ivCast, ivContentIcon,
          ivNextEpisodeClose, ivVideoEndPhone, ivVideoEndTablet, ivWm2, llCastList,
          llPartyOnTvStatus, realMediabtn, rlControlPanel, rlControlPanelBottom, rlControlPanelTop,
          rlNextEpisode, rlStandbyPanel, rlTargetVideo, rvGroupwatchParties, tvCastState,
          tvContentTitle, tvDebug, tvNextEpisodeLabel, tvNextEpisodeName, tvNextEpisodePlayNow,
          tvNpid, tvPartyOnTvBubble, tvPartyOnTvDevice, tvTargetVideoLink, tvTargetVideoSkip,
          tvTargetVideoTime, tvTargetVideoTitle, tvVideoEndPhone, tvVideoEndTablet, vCastOption,
          vControlPanelBackground, vTopRightBtns, vTopShadow);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Raising NullPointerException here means a missing view stops binding at once. Callers never
    // receive a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
