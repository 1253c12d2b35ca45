/*
 * Holds typed references to the ten id-bearing child views of the v_mediaplayer_btn_panel_epg
 * layout and to its RelativeLayout root. Both inflate overloads end in bind. bind looks up each id
 * under the root in a fixed order. It either passes every view to the private constructor or
 * throws, naming the first id it could not find, so a returned holder has no null view field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.CustomSeekBar;

public final class VMediaplayerBtnPanelEpgBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flBottomPanelButtons;

  @NonNull
  public final ImageButton ibHide;

  @NonNull
  public final ImageButton ibPlay;

  @NonNull
  public final LinearLayout llHide;

  @NonNull
  public final CustomSeekBar sbProgress;

  @NonNull
  public final TextView tvHide;

  @NonNull
  public final TextView tvLive;

  @NonNull
  public final TextView tvTimeL;

  @NonNull
  public final TextView tvTimeR;

  @NonNull
  public final ImageView vBottomShadow;

  /**
   * Private, so instances come only from bind, which calls it after every lookup has returned a
   * non-null view; each final field is set once here.
   */
  private VMediaplayerBtnPanelEpgBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flBottomPanelButtons, @NonNull ImageButton ibHide,
      @NonNull ImageButton ibPlay, @NonNull LinearLayout llHide, @NonNull CustomSeekBar sbProgress,
      @NonNull TextView tvHide, @NonNull TextView tvLive, @NonNull TextView tvTimeL,
      @NonNull TextView tvTimeR, @NonNull ImageView vBottomShadow) {
    this.rootView = rootView;
    this.flBottomPanelButtons = flBottomPanelButtons;
    this.ibHide = ibHide;
    this.ibPlay = ibPlay;
    this.llHide = llHide;
    this.sbProgress = sbProgress;
    this.tvHide = tvHide;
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
  public static VMediaplayerBtnPanelEpgBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout's root has no container to build its LayoutParams from, and
    // the result is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMediaplayerBtnPanelEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater size the root for that container
    // without adding it. Attaching is done separately below, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.v_mediaplayer_btn_panel_epg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing, the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  @NonNull
  public static VMediaplayerBtnPanelEpgBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Each step stores its id before searching, so a break leaves id holding the failing one. For
    // example, if fl_bottom_panel_buttons is found but ib_hide is not, id is R.id.ib_hide, the
    // other eight ids go unchecked, and control falls to the throw below.
    missingId: {
      id = R.id.fl_bottom_panel_buttons;
      FrameLayout flBottomPanelButtons = ViewBindings.findChildViewById(rootView, id);
      if (flBottomPanelButtons == null) {
        break missingId;
      }

      id = R.id.ib_hide;
      ImageButton ibHide = ViewBindings.findChildViewById(rootView, id);
      if (ibHide == null) {
        break missingId;
      }

      id = R.id.ib_play;
      ImageButton ibPlay = ViewBindings.findChildViewById(rootView, id);
      if (ibPlay == null) {
        break missingId;
      }

      id = R.id.ll_hide;
      LinearLayout llHide = ViewBindings.findChildViewById(rootView, id);
      if (llHide == null) {
        break missingId;
      }

      id = R.id.sb_progress;
      CustomSeekBar sbProgress = ViewBindings.findChildViewById(rootView, id);
      if (sbProgress == null) {
        break missingId;
      }

      id = R.id.tv_hide;
      TextView tvHide = ViewBindings.findChildViewById(rootView, id);
      if (tvHide == null) {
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

      // The cast assumes the root is a RelativeLayout; any other root type fails here with
      // ClassCastException instead of the missing-view message.
      return new VMediaplayerBtnPanelEpgBinding((RelativeLayout) rootView, flBottomPanelButtons,
          ibHide, ibPlay, llHide, sbProgress, tvHide, tvLive, tvTimeL, tvTimeR, vBottomShadow);
    }
    // getResourceName turns the int id into package:type/entry form, ending in id/ib_hide in the
    // example above, so the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
