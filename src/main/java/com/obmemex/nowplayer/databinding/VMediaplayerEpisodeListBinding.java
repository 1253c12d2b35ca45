/*
 * Binds the layout v_mediaplayer_episode_list, rooted at the custom MediaPlayerEpisodeListView, to
 * seven typed child references. The inflate overloads create the view tree and route its root to
 * bind. bind locates each child by id in field order and fails with a NullPointerException naming
 * the first absent resource. Several ids reuse the channel-list names, such as
 * rv_mediaplayer_channels and ll_mediaplayer_channel_genres, but here they are resolved within
 * this layout's own tree. The private constructor runs only after all lookups succeed.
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
import com.obmemex.nowplayer.player.MediaPlayerEpisodeListView;

public final class VMediaplayerEpisodeListBinding implements ViewBinding {
  /**
   * Stored after bind casts it, so the episode layout's root element must be a
   * MediaPlayerEpisodeListView; getRoot returns it with that type.
   */
  @NonNull
  private final MediaPlayerEpisodeListView rootView;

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

  /**
   * Typed as plain View, so callers get only View methods without casting. bind still requires the
   * view to exist.
   */
  @NonNull
  public final View vMediaplayerChannelsTopBar;

  private VMediaplayerEpisodeListBinding(@NonNull MediaPlayerEpisodeListView rootView,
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
  public MediaPlayerEpisodeListView getRoot() {
    return rootView;
  }

  @NonNull
  public static VMediaplayerEpisodeListBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree with no parent and without attaching; the caller is responsible for placing
    // getRoot() in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMediaplayerEpisodeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive the root's layout params; false keeps the returned
    // view as this layout's root rather than parent. Attaching happens separately. A null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.v_mediaplayer_episode_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VMediaplayerEpisodeListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each search, so on leaving the block it identifies the view that was
    // not found. Searches follow field order and end at the first miss.
    missingId: {
      id = R.id.iv_mediaplayer_channels_top_bar_close;
      AppCompatImageButton ivMediaplayerChannelsTopBarClose = ViewBindings.findChildViewById(rootView, id);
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

      // Only reached when all seven lookups returned non-null. A root of any other type than
      // MediaPlayerEpisodeListView throws ClassCastException at this cast.
      return new VMediaplayerEpisodeListBinding((MediaPlayerEpisodeListView) rootView,
          ivMediaplayerChannelsTopBarClose, ivMediaplayerChannelsTopBarGenre,
          ivMediaplayerChannelsTopBarIcon, llMediaplayerChannelGenres, rvMediaplayerChannels,
          tvMediaplayerChannelsGenre, vMediaplayerChannelsTopBar);
    }
    // For instance, if the close and genre buttons exist but iv_mediaplayer_channels_top_bar_icon
    // does not, id is R.id.iv_mediaplayer_channels_top_bar_icon. The message then reads Missing
    // required view with ID: followed by package:id/iv_mediaplayer_channels_top_bar_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
