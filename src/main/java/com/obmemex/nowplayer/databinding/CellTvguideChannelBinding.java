/*
 * Gives typed, direct access to the thirteen child views of one cell_tvguide_channel layout, so
 * code that fills a channel row can reach each button, image and text without repeated lookups.
 * Both inflate overloads inflate the layout and hand its root to bind. bind resolves every child
 * id under that root in a fixed order and constructs the binding only when all were found;
 * otherwise it throws, naming the first id it could not find. All fields are final, so a binding
 * stays tied to the one view tree it was built from.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/**
 * Each public field is a required child, and none is null once an instance exists, because bind
 * rejects a tree that lacks any of them.
 */
public final class CellTvguideChannelBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnChannel;

  @NonNull
  public final Button btnProgram;

  @NonNull
  public final RelativeLayout containerChannelFavourite;

  @NonNull
  public final LinearLayout containerChannelPrograms;

  @NonNull
  public final ImageButton ibPlay;

  @NonNull
  public final ImageView ivChannelProgNoteNow;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RelativeLayout rlChannelLoading;

  @NonNull
  public final TextView tvChannelId;

  @NonNull
  public final TextView tvChannelProgTimeNow;

  @NonNull
  public final TextView tvChannelProgTitleNow;

  @NonNull
  public final TextView tvFree;

  @NonNull
  public final TextView tvNoProgram;

  /**
   * Private so that instances come only from bind, after every view has been found; the arguments
   * are stored as given.
   */
  private CellTvguideChannelBinding(@NonNull RelativeLayout rootView, @NonNull Button btnChannel,
      @NonNull Button btnProgram, @NonNull RelativeLayout containerChannelFavourite,
      @NonNull LinearLayout containerChannelPrograms, @NonNull ImageButton ibPlay,
      @NonNull ImageView ivChannelProgNoteNow, @NonNull ImageView ivIcon,
      @NonNull RelativeLayout rlChannelLoading, @NonNull TextView tvChannelId,
      @NonNull TextView tvChannelProgTimeNow, @NonNull TextView tvChannelProgTitleNow,
      @NonNull TextView tvFree, @NonNull TextView tvNoProgram) {
    this.rootView = rootView;
    this.btnChannel = btnChannel;
    this.btnProgram = btnProgram;
    this.containerChannelFavourite = containerChannelFavourite;
    this.containerChannelPrograms = containerChannelPrograms;
    this.ibPlay = ibPlay;
    this.ivChannelProgNoteNow = ivChannelProgNoteNow;
    this.ivIcon = ivIcon;
    this.rlChannelLoading = rlChannelLoading;
    this.tvChannelId = tvChannelId;
    this.tvChannelProgTimeNow = tvChannelProgTimeNow;
    this.tvChannelProgTitleNow = tvChannelProgTitleNow;
    this.tvFree = tvFree;
    this.tvNoProgram = tvNoProgram;
  }

  /**
   * Returns the RelativeLayout that was passed to bind, which is the view a caller places in its
   * hierarchy.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTvguideChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching yields a detached root that gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTvguideChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's root rather than the parent, which is
    // what bind expects; passing parent still lets the inflater build layout params suited to it.
    View root = inflater.inflate(R.layout.cell_tvguide_channel, parent, false);
    if (attachToParent) {
      // Attaching happens here rather than in the inflater, so a true attachToParent needs a
      // non-null parent or this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the ids in the order below and stops at the first with no matching descendant; if
   * btn_channel is found but btn_program is not, no later id is tried and the exception names
   * btn_program, even when others are missing too.
   */
  @NonNull
  public static CellTvguideChannelBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btn_channel;
      Button btnChannel = ViewBindings.findChildViewById(rootView, id);
      if (btnChannel == null) {
        break missingId;
      }

      id = R.id.btn_program;
      Button btnProgram = ViewBindings.findChildViewById(rootView, id);
      if (btnProgram == null) {
        break missingId;
      }

      id = R.id.container_channel_favourite;
      RelativeLayout containerChannelFavourite = ViewBindings.findChildViewById(rootView, id);
      if (containerChannelFavourite == null) {
        break missingId;
      }

      id = R.id.container_channel_programs;
      LinearLayout containerChannelPrograms = ViewBindings.findChildViewById(rootView, id);
      if (containerChannelPrograms == null) {
        break missingId;
      }

      id = R.id.ib_play;
      ImageButton ibPlay = ViewBindings.findChildViewById(rootView, id);
      if (ibPlay == null) {
        break missingId;
      }

      id = R.id.iv_channel_prog_note_now;
      ImageView ivChannelProgNoteNow = ViewBindings.findChildViewById(rootView, id);
      if (ivChannelProgNoteNow == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.rl_channel_loading;
      RelativeLayout rlChannelLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlChannelLoading == null) {
        break missingId;
      }

      id = R.id.tv_channel_id;
      TextView tvChannelId = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelId == null) {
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

      id = R.id.tv_free;
      TextView tvFree = ViewBindings.findChildViewById(rootView, id);
      if (tvFree == null) {
        break missingId;
      }

      id = R.id.tv_no_program;
      TextView tvNoProgram = ViewBindings.findChildViewById(rootView, id);
      if (tvNoProgram == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; a root of another type throws
      // ClassCastException here even when every child was found.
      return new CellTvguideChannelBinding((RelativeLayout) rootView, btnChannel, btnProgram,
          containerChannelFavourite, containerChannelPrograms, ibPlay, ivChannelProgNoteNow, ivIcon,
          rlChannelLoading, tvChannelId, tvChannelProgTimeNow, tvChannelProgTitleNow, tvFree,
          tvNoProgram);
    }
    // Reached only through a break, so id holds the missing view's id, which getResourceName turns
    // into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
