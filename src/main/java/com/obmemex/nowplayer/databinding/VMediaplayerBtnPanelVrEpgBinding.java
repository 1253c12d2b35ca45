/*
 * Wraps the layout v_mediaplayer_btn_panel_vr_epg in an object holding direct references to seven
 * of its child views, so callers need no repeated lookups. Either inflate overload builds the view
 * tree and passes its root to bind. bind finds each required child by id, stops on the first
 * missing one, and otherwise calls the private constructor. bind also works on a tree inflated
 * elsewhere. Fields are set only in the constructor, so once bind returns every public field is
 * non-null and never changes.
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

public final class VMediaplayerBtnPanelVrEpgBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot with the narrowed RelativeLayout type. bind casts the
   * root to this type, so a layout with a different root element fails there with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ibPlay;

  @NonNull
  public final ImageButton ibVrChangeMode;

  @NonNull
  public final CustomSeekBar sbProgress;

  @NonNull
  public final TextView tvLive;

  @NonNull
  public final TextView tvTimeL;

  @NonNull
  public final TextView tvTimeR;

  @NonNull
  public final ImageView vBottomShadow;

  private VMediaplayerBtnPanelVrEpgBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton ibPlay, @NonNull ImageButton ibVrChangeMode,
      @NonNull CustomSeekBar sbProgress, @NonNull TextView tvLive, @NonNull TextView tvTimeL,
      @NonNull TextView tvTimeR, @NonNull ImageView vBottomShadow) {
    this.rootView = rootView;
    this.ibPlay = ibPlay;
    this.ibVrChangeMode = ibVrChangeMode;
    this.sbProgress = sbProgress;
    this.tvLive = tvLive;
    this.tvTimeL = tvTimeL;
    this.tvTimeR = tvTimeR;
    this.vBottomShadow = vBottomShadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VMediaplayerBtnPanelVrEpgBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached; the
    // caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMediaplayerBtnPanelVrEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent lets it create layout params for the root, while false stops
    // it from attaching. With true it would return parent instead of the panel root, and bind
    // would search the wrong view. When attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.v_mediaplayer_btn_panel_vr_epg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VMediaplayerBtnPanelVrEpgBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that failed.
    // Lookups run in field order and the first absent view ends the block.
    missingId: {
      id = R.id.ib_play;
      ImageButton ibPlay = ViewBindings.findChildViewById(rootView, id);
      if (ibPlay == null) {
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

      id = R.id.tv_live;
      TextView tvLive = ViewBindings.findChildViewById(rootView, id);
      if (tvLive == null) {
        break missingId;
      }

      id = R.id.tv_time_l;
      TextView tvTimeL = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeL == null) {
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

      return new VMediaplayerBtnPanelVrEpgBinding((RelativeLayout) rootView, ibPlay, ibVrChangeMode,
          sbProgress, tvLive, tvTimeL, tvTimeR, vBottomShadow);
    }
    // For example, if ib_play and ib_vr_change_mode are found but sb_progress is not, id equals
    // R.id.sb_progress here. getResourceName then gives a name of the form package:id/sb_progress
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
