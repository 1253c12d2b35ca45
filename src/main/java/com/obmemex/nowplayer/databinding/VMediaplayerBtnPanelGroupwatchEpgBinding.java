/*
 * Binds the v_mediaplayer_btn_panel_groupwatch_epg layout to final, typed fields for its twelve
 * id-bearing child views and its RelativeLayout root. The one-argument inflate delegates to the
 * three-argument one, which hands the inflated root to bind. bind resolves the twelve ids one
 * after another. It then either builds the holder with all of them or throws a
 * NullPointerException naming the first id with no match, so no partly filled instance is ever
 * returned.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.CustomSeekBar;

public final class VMediaplayerBtnPanelGroupwatchEpgBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as ImageView while the two mute controls are ImageButton; the lookup in bind casts
   * whatever view carries ib_hide_chat to this declared type.
   */
  @NonNull
  public final ImageView ibHideChat;

  @NonNull
  public final ImageButton ibMuteMic;

  @NonNull
  public final ImageButton ibMuteVideo;

  @NonNull
  public final ImageView ivSpeakerParties;

  @NonNull
  public final ImageView ivSpeakerStream;

  @NonNull
  public final LinearLayout llRow1;

  @NonNull
  public final CustomSeekBar sbProgress;

  @NonNull
  public final CustomSeekBar sbVolumeParties;

  @NonNull
  public final CustomSeekBar sbVolumeStream;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final ImageView vBottomShadow;

  /**
   * Private, so bind is the only way to obtain an instance, and it calls this only after all
   * twelve lookups succeeded.
   */
  private VMediaplayerBtnPanelGroupwatchEpgBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ibHideChat, @NonNull ImageButton ibMuteMic, @NonNull ImageButton ibMuteVideo,
      @NonNull ImageView ivSpeakerParties, @NonNull ImageView ivSpeakerStream,
      @NonNull LinearLayout llRow1, @NonNull CustomSeekBar sbProgress,
      @NonNull CustomSeekBar sbVolumeParties, @NonNull CustomSeekBar sbVolumeStream,
      @NonNull TextView tvEndTime, @NonNull TextView tvStartTime,
      @NonNull ImageView vBottomShadow) {
    this.rootView = rootView;
    this.ibHideChat = ibHideChat;
    this.ibMuteMic = ibMuteMic;
    this.ibMuteVideo = ibMuteVideo;
    this.ivSpeakerParties = ivSpeakerParties;
    this.ivSpeakerStream = ivSpeakerStream;
    this.llRow1 = llRow1;
    this.sbProgress = sbProgress;
    this.sbVolumeParties = sbVolumeParties;
    this.sbVolumeStream = sbVolumeStream;
    this.tvEndTime = tvEndTime;
    this.tvStartTime = tvStartTime;
    this.vBottomShadow = vBottomShadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VMediaplayerBtnPanelGroupwatchEpgBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout attributes have no container to build LayoutParams from,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMediaplayerBtnPanelGroupwatchEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps attaching under this method's control; parent still
    // supplies LayoutParams, and it must be non-null when attachToParent is true because addView
    // is called on it.
    View root = inflater.inflate(R.layout.v_mediaplayer_btn_panel_groupwatch_epg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws with the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static VMediaplayerBtnPanelGroupwatchEpgBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // id is overwritten before each lookup, so after a break it names the view that failed. For
    // example, if ib_hide_chat and ib_mute_mic resolve but ib_mute_video does not, id is
    // R.id.ib_mute_video and the remaining nine ids are not searched.
    missingId: {
      id = R.id.ib_hide_chat;
      // findChildViewById is generic, so if the view with this id is not an ImageView, the
      // assignment throws ClassCastException rather than reaching the missing-view error.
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
      LinearLayout llRow1 = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only when all twelve lookups are non-null; the cast requires the layout's root to
      // be a RelativeLayout.
      return new VMediaplayerBtnPanelGroupwatchEpgBinding((RelativeLayout) rootView, ibHideChat,
          ibMuteMic, ibMuteVideo, ivSpeakerParties, ivSpeakerStream, llRow1, sbProgress,
          sbVolumeParties, sbVolumeStream, tvEndTime, tvStartTime, vBottomShadow);
    }
    // The int id is converted to its package:type/entry resource name, so the message ends in a
    // readable id such as id/ib_mute_video.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
