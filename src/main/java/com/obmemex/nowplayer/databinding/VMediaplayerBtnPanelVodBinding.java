/*
 * Binds the v_mediaplayer_btn_panel_vod layout to final, typed fields for its five id-bearing
 * child views and its RelativeLayout root. Both inflate overloads pass the inflated root to bind.
 * bind checks the five ids in order and either builds the holder with all of them or throws naming
 * the first id that has no matching view.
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

public final class VMediaplayerBtnPanelVodBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ibPlay;

  @NonNull
  public final ImageButton ibVod10s;

  @NonNull
  public final CustomSeekBar sbProgress;

  @NonNull
  public final TextView tvTimeR;

  @NonNull
  public final ImageView vBottomShadow;

  /**
   * Private, so bind is the only caller, and it calls this only after all five lookups returned
   * views.
   */
  private VMediaplayerBtnPanelVodBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton ibPlay, @NonNull ImageButton ibVod10s, @NonNull CustomSeekBar sbProgress,
      @NonNull TextView tvTimeR, @NonNull ImageView vBottomShadow) {
    this.rootView = rootView;
    this.ibPlay = ibPlay;
    this.ibVod10s = ibVod10s;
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
  public static VMediaplayerBtnPanelVodBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without LayoutParams derived from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMediaplayerBtnPanelVodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for LayoutParams here; the attach is done below through addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.v_mediaplayer_btn_panel_vod, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VMediaplayerBtnPanelVodBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // id is set before each lookup, so a break leaves it on the failing view. For example, if
    // ib_play resolves but ib_vod_10s does not, id is R.id.ib_vod_10s and the last three ids go
    // unchecked.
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

      // Reached only with all five views found; the root must be a RelativeLayout or the cast
      // throws.
      return new VMediaplayerBtnPanelVodBinding((RelativeLayout) rootView, ibPlay, ibVod10s,
          sbProgress, tvTimeR, vBottomShadow);
    }
    // Converts the int id to its package:type/entry name so the exception message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
