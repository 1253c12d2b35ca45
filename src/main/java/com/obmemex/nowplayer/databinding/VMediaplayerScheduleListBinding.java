/*
 * Turns the v_mediaplayer_schedule_list layout into a typed holder for its
 * MediaPlayerScheduleListView root and seven child views found by ID. inflate creates the tree,
 * optionally adds it to a parent and hands it to bind. bind resolves every child and only then
 * calls the private constructor, so no holder exists with a missing child. Callers that already
 * have an inflated tree can call bind directly.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.player.MediaPlayerScheduleListView;

public final class VMediaplayerScheduleListBinding implements ViewBinding {
  @NonNull
  private final MediaPlayerScheduleListView rootView;

  @NonNull
  public final AppCompatImageButton ivMediaplayerChannelsTopBarClose;

  @NonNull
  public final AppCompatImageButton ivMediaplayerChannelsTopBarGenre;

  @NonNull
  public final AppCompatImageView ivMediaplayerChannelsTopBarIcon;

  @NonNull
  public final LinearLayoutCompat llMediaplayerChannelGenres;

  @NonNull
  public final RecyclerView rvMediaplayerChannels;

  @NonNull
  public final TextView tvMediaplayerChannelsGenre;

  @NonNull
  public final View vMediaplayerChannelsTopBar;

  private VMediaplayerScheduleListBinding(@NonNull MediaPlayerScheduleListView rootView,
      @NonNull AppCompatImageButton ivMediaplayerChannelsTopBarClose,
      @NonNull AppCompatImageButton ivMediaplayerChannelsTopBarGenre,
      @NonNull AppCompatImageView ivMediaplayerChannelsTopBarIcon,
      @NonNull LinearLayoutCompat llMediaplayerChannelGenres,
      @NonNull RecyclerView rvMediaplayerChannels, @NonNull TextView tvMediaplayerChannelsGenre,
      @NonNull View vMediaplayerChannelsTopBar) {
    this.rootView = rootView;
    this.ivMediaplayerChannelsTopBarClose = ivMediaplayerChannelsTopBarClose;
    this.ivMediaplayerChannelsTopBarGenre = ivMediaplayerChannelsTopBarGenre;
    this.ivMediaplayerChannelsTopBarIcon = ivMediaplayerChannelsTopBarIcon;
    this.llMediaplayerChannelGenres = llMediaplayerChannelGenres;
    this.rvMediaplayerChannels = rvMediaplayerChannels;
    this.tvMediaplayerChannelsGenre = tvMediaplayerChannelsGenre;
    this.vMediaplayerChannelsTopBar = vMediaplayerChannelsTopBar;
  }

  @Override
  @NonNull
  public MediaPlayerScheduleListView getRoot() {
    return rootView;
  }

  @NonNull
  public static VMediaplayerScheduleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMediaplayerScheduleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params from
    // it, while the explicit addView below does the attaching; with attachToParent true a null
    // parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.v_mediaplayer_schedule_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A child found under a required ID but of another type throws ClassCastException at its
   * assignment, not the missing-view exception.
   */
  @NonNull
  public static VMediaplayerScheduleListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // A break from this labeled block skips the return, leaving id set to the ID that failed, and
    // falls through to the throw below.
    missingId: {
      id = R.id.iv_mediaplayer_channels_top_bar_close;
      AppCompatImageButton ivMediaplayerChannelsTopBarClose = ViewBindings.findChildViewById(rootView, id);
      // Order decides what is reported: if both the close and the genre buttons are missing, only
      // the close button's ID appears in the message.
      if (ivMediaplayerChannelsTopBarClose == null) {
        break missingId;
      }

      id = R.id.iv_mediaplayer_channels_top_bar_genre;
      AppCompatImageButton ivMediaplayerChannelsTopBarGenre = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaplayerChannelsTopBarGenre == null) {
        break missingId;
      }

      id = R.id.iv_mediaplayer_channels_top_bar_icon;
      AppCompatImageView ivMediaplayerChannelsTopBarIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaplayerChannelsTopBarIcon == null) {
        break missingId;
      }

      id = R.id.ll_mediaplayer_channel_genres;
      LinearLayoutCompat llMediaplayerChannelGenres = ViewBindings.findChildViewById(rootView, id);
      if (llMediaplayerChannelGenres == null) {
        break missingId;
      }

      id = R.id.rv_mediaplayer_channels;
      RecyclerView rvMediaplayerChannels = ViewBindings.findChildViewById(rootView, id);
      if (rvMediaplayerChannels == null) {
        break missingId;
      }

      id = R.id.tv_mediaplayer_channels_genre;
      TextView tvMediaplayerChannelsGenre = ViewBindings.findChildViewById(rootView, id);
      if (tvMediaplayerChannelsGenre == null) {
        break missingId;
      }

      id = R.id.v_mediaplayer_channels_top_bar;
      View vMediaplayerChannelsTopBar = ViewBindings.findChildViewById(rootView, id);
      if (vMediaplayerChannelsTopBar == null) {
        break missingId;
      }

      // The root must be a MediaPlayerScheduleListView or this cast throws ClassCastException;
      // since it runs after all seven lookups, a tree with both a missing child and a wrong root
      // reports the missing child.
      return new VMediaplayerScheduleListBinding((MediaPlayerScheduleListView) rootView, ivMediaplayerChannelsTopBarClose, ivMediaplayerChannelsTopBarGenre, ivMediaplayerChannelsTopBarIcon, llMediaplayerChannelGenres, rvMediaplayerChannels, tvMediaplayerChannelsGenre, vMediaplayerChannelsTopBar);
    }
    // getResourceName returns the full "package:type/entry" form, such as
    // "com.obmemex.nowplayer:id/rv_mediaplayer_channels", which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
