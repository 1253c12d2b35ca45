/*
 * Binds the layout v_mediaplayer_btn_panel_vr_vod to six typed view references plus its
 * RelativeLayout root. The two inflate overloads create the tree and hand the root to bind. bind
 * resolves each required child by id and throws as soon as one is absent. Only bind calls the
 * private constructor, so an instance exists only when every view was found.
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

public final class VMediaplayerBtnPanelVrVodBinding implements ViewBinding {
  /**
   * bind casts to RelativeLayout before this is stored, so the layout's root element must be that
   * type. getRoot returns it with the narrowed type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ibPlay;

  @NonNull
  public final ImageButton ibVod10s;

  @NonNull
  public final ImageButton ibVrChangeMode;

  @NonNull
  public final CustomSeekBar sbProgress;

  @NonNull
  public final TextView tvTimeR;

  @NonNull
  public final ImageView vBottomShadow;

  private VMediaplayerBtnPanelVrVodBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton ibPlay, @NonNull ImageButton ibVod10s,
      @NonNull ImageButton ibVrChangeMode, @NonNull CustomSeekBar sbProgress,
      @NonNull TextView tvTimeR, @NonNull ImageView vBottomShadow) {
    this.rootView = rootView;
    this.ibPlay = ibPlay;
    this.ibVod10s = ibVod10s;
    this.ibVrChangeMode = ibVrChangeMode;
    this.sbProgress = sbProgress;
    this.tvTimeR = tvTimeR;
    this.vBottomShadow = vBottomShadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VMediaplayerBtnPanelVrVodBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach: the returned root has no
    // container-derived layout params and is not in any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMediaplayerBtnPanelVrVodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only supplies layout params here. Attaching is done by hand below,
    // so bind still receives the panel root rather than the parent. attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.v_mediaplayer_btn_panel_vr_vod, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VMediaplayerBtnPanelVrVodBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before searching, so breaking out leaves id naming the view that
    // could not be found. Lookups run top to bottom and stop at the first absent one.
    missingId: {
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

      id = R.id.ib_vr_change_mode;
      ImageButton ibVrChangeMode = ViewBindings.findChildViewById(rootView, id);
      if (ibVrChangeMode == null) {
        break missingId;
      }

      id = R.id.sb_progress;
      CustomSeekBar sbProgress = ViewBindings.findChildViewById(rootView, id);
      if (sbProgress == null) {
        break missingId;
      }

      id = R.id.tv_time_r;
      TextView tvTimeR = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeR == null) {
        break missingId;
      }

      id = R.id.v_bottom_shadow;
      ImageView vBottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (vBottomShadow == null) {
        break missingId;
      }

      return new VMediaplayerBtnPanelVrVodBinding((RelativeLayout) rootView, ibPlay, ibVod10s,
          ibVrChangeMode, sbProgress, tvTimeR, vBottomShadow);
    }
    // If ib_vod_10s is the first view not found, id is R.id.ib_vod_10s and the message names it in
    // package:id/ib_vod_10s form. Views checked after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
