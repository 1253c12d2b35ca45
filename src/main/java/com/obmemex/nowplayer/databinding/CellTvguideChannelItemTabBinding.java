/*
 * Gives typed access to the four child views of one cell_tvguide_channel_item_tab layout: a
 * Button, an ImageView and two TextViews. The inflate overloads inflate the layout and pass its
 * root to bind. bind resolves each id in order and either builds the binding or throws for the
 * first missing view. The fields are final, so a binding stays tied to one view tree.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellTvguideChannelItemTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnProgram;

  @NonNull
  public final ImageView ivChannelProgNoteNow;

  @NonNull
  public final TextView tvChannelProgTimeNow;

  @NonNull
  public final TextView tvChannelProgTitleNow;

  private CellTvguideChannelItemTabBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnProgram, @NonNull ImageView ivChannelProgNoteNow,
      @NonNull TextView tvChannelProgTimeNow, @NonNull TextView tvChannelProgTitleNow) {
    this.rootView = rootView;
    this.btnProgram = btnProgram;
    this.ivChannelProgNoteNow = ivChannelProgNoteNow;
    this.tvChannelProgTimeNow = tvChannelProgTimeNow;
    this.tvChannelProgTitleNow = tvChannelProgTitleNow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTvguideChannelItemTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTvguideChannelItemTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root; parent only
    // shapes its layout params, and attaching, when asked for, is done by hand next and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.cell_tvguide_channel_item_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are tried as btn_program, iv_channel_prog_note_now, tv_channel_prog_time_now, then
   * tv_channel_prog_title_now. If the first two are found and the third is not, the message names
   * tv_channel_prog_time_now and the fourth is never tried.
   */
  @NonNull
  public static CellTvguideChannelItemTabBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btn_program;
      Button btnProgram = ViewBindings.findChildViewById(rootView, id);
      if (btnProgram == null) {
        break missingId;
      }

      id = R.id.iv_channel_prog_note_now;
      ImageView ivChannelProgNoteNow = ViewBindings.findChildViewById(rootView, id);
      if (ivChannelProgNoteNow == null) {
        break missingId;
      }

      id = R.id.tv_channel_prog_time_now;
      TextView tvChannelProgTimeNow = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelProgTimeNow == null) {
        break missingId;
      }

      id = R.id.tv_channel_prog_title_now;
      TextView tvChannelProgTitleNow = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelProgTitleNow == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new CellTvguideChannelItemTabBinding((RelativeLayout) rootView, btnProgram,
          ivChannelProgNoteNow, tvChannelProgTimeNow, tvChannelProgTitleNow);
    }
    // id still holds the id that was being looked up when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
