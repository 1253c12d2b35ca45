/*
 * Binds the v_mediaplayer_btn_panel_groupwatch_vod layout to final, typed fields for its fifteen
 * id-bearing child views and its RelativeLayout root. Inflation passes the new root to bind, which
 * looks up the fifteen ids in declaration order. On success, bind hands all of them to the private
 * constructor. Otherwise it stops at the first absent id and throws a NullPointerException
 * carrying that id's resource name, so callers get either a complete holder or an exception.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.CustomSeekBar;

public final class VMediaplayerBtnPanelGroupwatchVodBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ibHideChat;

  @NonNull
  public final ImageButton ibMuteMic;

  @NonNull
  public final ImageButton ibMuteVideo;

  @NonNull
  public final ImageButton ibPlay;

  @NonNull
  public final ImageButton ibVod10s;

  @NonNull
  public final ImageView ivSpeakerParties;

  @NonNull
  public final ImageView ivSpeakerStream;

  /**
   * The same ll_row_1 id is bound as a LinearLayout in the group-watch EPG panel; here bind
   * expects a RelativeLayout, so each layout must declare the view type its binding uses.
   */
  @NonNull
  public final RelativeLayout llRow1;

  @NonNull
  public final CustomSeekBar sbProgress;

  @NonNull
  public final CustomSeekBar sbVolumeParties;

  @NonNull
  public final CustomSeekBar sbVolumeStream;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvSlash;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final ImageView vBottomShadow;

  /**
   * Private, so instances are created only by bind, after every one of the fifteen lookups has
   * returned a view.
   */
  private VMediaplayerBtnPanelGroupwatchVodBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ibHideChat, @NonNull ImageButton ibMuteMic,
      @NonNull ImageButton ibMuteVideo, @NonNull ImageButton ibPlay, @NonNull ImageButton ibVod10s,
      @NonNull ImageView ivSpeakerParties, @NonNull ImageView ivSpeakerStream,
      @NonNull RelativeLayout llRow1, @NonNull CustomSeekBar sbProgress,
      @NonNull CustomSeekBar sbVolumeParties, @NonNull CustomSeekBar sbVolumeStream,
      @NonNull TextView tvEndTime, @NonNull TextView tvSlash, @NonNull TextView tvStartTime,
      @NonNull ImageView vBottomShadow) {
    this.rootView = rootView;
    this.ibHideChat = ibHideChat;
    this.ibMuteMic = ibMuteMic;
    this.ibMuteVideo = ibMuteVideo;
    this.ibPlay = ibPlay;
    this.ibVod10s = ibVod10s;
    this.ivSpeakerParties = ivSpeakerParties;
    this.ivSpeakerStream = ivSpeakerStream;
    this.llRow1 = llRow1;
    this.sbProgress = sbProgress;
    this.sbVolumeParties = sbVolumeParties;
    this.sbVolumeStream = sbVolumeStream;
    this.tvEndTime = tvEndTime;
    this.tvSlash = tvSlash;
    this.tvStartTime = tvStartTime;
    this.vBottomShadow = vBottomShadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VMediaplayerBtnPanelGroupwatchVodBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout attributes are not turned into LayoutParams
    // and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMediaplayerBtnPanelGroupwatchVodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so the inflater only uses parent for LayoutParams. The attach
    // happens below through addView, which requires parent to be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.v_mediaplayer_btn_panel_groupwatch_vod, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Because bind follows addView, a missing view raises its exception after the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static VMediaplayerBtnPanelGroupwatchVodBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Each lookup first writes its id, so a break leaves id on the failing view. For example, if
    // the first four views resolve but ib_vod_10s is absent, id is R.id.ib_vod_10s and the ten
    // later ids are never searched.
    missingId: {
      id = R.id.ib_hide_chat;
      ImageView ibHideChat = ViewBindings.findChildViewById(rootView, id);
      if (ibHideChat == null) {
        break missingId;
      }

      id = R.id.ib_mute_mic;
      ImageButton ibMuteMic = ViewBindings.findChildViewById(rootView, id);
      if (ibMuteMic == null) {
        break missingId;
      }

      id = R.id.ib_mute_video;
      ImageButton ibMuteVideo = ViewBindings.findChildViewById(rootView, id);
      if (ibMuteVideo == null) {
        break missingId;
      }

      id = R.id.ib_play;
      ImageButton ibPlay = ViewBindings.findChildViewById(rootView, id);
      if (ibPlay == null) {
        break missingId;
      }

      id = R.id.ib_vod_10s;
      ImageButton ibVod10s = ViewBindings.findChildViewById(rootView, id);
      if (ibVod10s == null) {
        break missingId;
      }

      id = R.id.iv_speaker_parties;
      ImageView ivSpeakerParties = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeakerParties == null) {
        break missingId;
      }

      id = R.id.iv_speaker_stream;
      ImageView ivSpeakerStream = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeakerStream == null) {
        break missingId;
      }

      id = R.id.ll_row_1;
      // The generic lookup casts to RelativeLayout at this assignment, so a view of another type
      // under ll_row_1 throws ClassCastException here.
      RelativeLayout llRow1 = ViewBindings.findChildViewById(rootView, id);
      if (llRow1 == null) {
        break missingId;
      }

      id = R.id.sb_progress;
      CustomSeekBar sbProgress = ViewBindings.findChildViewById(rootView, id);
      if (sbProgress == null) {
        break missingId;
      }

      id = R.id.sb_volume_parties;
      CustomSeekBar sbVolumeParties = ViewBindings.findChildViewById(rootView, id);
      if (sbVolumeParties == null) {
        break missingId;
      }

      id = R.id.sb_volume_stream;
      CustomSeekBar sbVolumeStream = ViewBindings.findChildViewById(rootView, id);
      if (sbVolumeStream == null) {
        break missingId;
      }

      id = R.id.tv_endTime;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_slash;
      TextView tvSlash = ViewBindings.findChildViewById(rootView, id);
      if (tvSlash == null) {
        break missingId;
      }

      id = R.id.tv_startTime;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.v_bottom_shadow;
      ImageView vBottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (vBottomShadow == null) {
        break missingId;
      }

      // Runs only once all fifteen views are non-null; the root cast requires the layout's top
      // element to be a RelativeLayout.
      return new VMediaplayerBtnPanelGroupwatchVodBinding((RelativeLayout) rootView, ibHideChat,
          ibMuteMic, ibMuteVideo, ibPlay, ibVod10s, ivSpeakerParties, ivSpeakerStream, llRow1,
          sbProgress, sbVolumeParties, sbVolumeStream, tvEndTime, tvSlash, tvStartTime,
          vBottomShadow);
    }
    // getResourceName yields the package:type/entry name, so the message ends in a readable id
    // such as id/ib_vod_10s rather than the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
