/*
 * Binds the layout v_mediaplayer_channel_list, whose root is the custom
 * MediaPlayerChannelListView, to seven typed child references. inflate creates the tree,
 * optionally attaches it to a parent, and delegates to bind. bind looks up every child by id, and
 * the cast of the root to MediaPlayerChannelListView succeeds only if that custom view is the
 * layout's top element. A missing child aborts with an exception naming its resource, so a
 * partially filled binding is never returned.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.player.MediaPlayerChannelListView;

public final class VMediaplayerChannelListBinding implements ViewBinding {
  /**
   * Typed as the custom list view so getRoot can return it without a cast at the call site. The
   * type is fixed by the cast in bind, not checked earlier.
   */
  @NonNull
  private final MediaPlayerChannelListView rootView;

  @NonNull
  public final ImageView ivMediaplayerChannelsDropdown;

  @NonNull
  public final AppCompatImageButton ivMediaplayerChannelsTopBarClose;

  @NonNull
  public final LinearLayoutCompat llMediaplayerChannelGenres;

  @NonNull
  public final LinearLayoutCompat llMediaplayerChannelGenresButton;

  @NonNull
  public final RecyclerView rvMediaplayerChannels;

  /**
   * A Guideline is a View, so it is looked up and required like the others. Removing it from the
   * layout would make bind throw even though it draws nothing.
   */
  @NonNull
  public final Guideline titleGuideline;

  @NonNull
  public final TextView tvMediaplayerChannelsGenre;

  private VMediaplayerChannelListBinding(@NonNull MediaPlayerChannelListView rootView,
      @NonNull ImageView ivMediaplayerChannelsDropdown,
      @NonNull AppCompatImageButton ivMediaplayerChannelsTopBarClose,
      @NonNull LinearLayoutCompat llMediaplayerChannelGenres,
      @NonNull LinearLayoutCompat llMediaplayerChannelGenresButton,
      @NonNull RecyclerView rvMediaplayerChannels, @NonNull Guideline titleGuideline,
      @NonNull TextView tvMediaplayerChannelsGenre) {
    this.rootView = rootView;
    this.ivMediaplayerChannelsDropdown = ivMediaplayerChannelsDropdown;
    this.ivMediaplayerChannelsTopBarClose = ivMediaplayerChannelsTopBarClose;
    this.llMediaplayerChannelGenres = llMediaplayerChannelGenres;
    this.llMediaplayerChannelGenresButton = llMediaplayerChannelGenresButton;
    this.rvMediaplayerChannels = rvMediaplayerChannels;
    this.titleGuideline = titleGuideline;
    this.tvMediaplayerChannelsGenre = tvMediaplayerChannelsGenre;
  }

  @Override
  @NonNull
  public MediaPlayerChannelListView getRoot() {
    return rootView;
  }

  @NonNull
  public static VMediaplayerChannelListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root is created without container layout params and must be
    // added to a hierarchy by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMediaplayerChannelListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for computing the root's layout params; passing false keeps inflate
    // returning this layout's root. Attaching happens in the next step when requested. Calling
    // with attachToParent true and a null parent throws at addView.
    View root = inflater.inflate(R.layout.v_mediaplayer_channel_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VMediaplayerChannelListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id records the current lookup before it runs, so on exit from the block it holds the first
    // id not found. The seven lookups run in field order.
    missingId: {
      id = R.id.iv_mediaplayer_channels_dropdown;
      ImageView ivMediaplayerChannelsDropdown = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaplayerChannelsDropdown == null) {
        break missingId;
      }

      id = R.id.iv_mediaplayer_channels_top_bar_close;
      AppCompatImageButton ivMediaplayerChannelsTopBarClose = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaplayerChannelsTopBarClose == null) {
        break missingId;
      }

      id = R.id.ll_mediaplayer_channel_genres;
      LinearLayoutCompat llMediaplayerChannelGenres = ViewBindings.findChildViewById(rootView, id);
      if (llMediaplayerChannelGenres == null) {
        break missingId;
      }

      id = R.id.ll_mediaplayer_channel_genres_button;
      LinearLayoutCompat llMediaplayerChannelGenresButton = ViewBindings.findChildViewById(rootView, id);
      if (llMediaplayerChannelGenresButton == null) {
        break missingId;
      }

      id = R.id.rv_mediaplayer_channels;
      RecyclerView rvMediaplayerChannels = ViewBindings.findChildViewById(rootView, id);
      if (rvMediaplayerChannels == null) {
        break missingId;
      }

      id = R.id.title_guideline;
      Guideline titleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (titleGuideline == null) {
        break missingId;
      }

      id = R.id.tv_mediaplayer_channels_genre;
      TextView tvMediaplayerChannelsGenre = ViewBindings.findChildViewById(rootView, id);
      if (tvMediaplayerChannelsGenre == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded, so the constructor receives no null. The
      // cast throws ClassCastException if the root is not a MediaPlayerChannelListView.
      return new VMediaplayerChannelListBinding((MediaPlayerChannelListView) rootView,
          ivMediaplayerChannelsDropdown, ivMediaplayerChannelsTopBarClose,
          llMediaplayerChannelGenres, llMediaplayerChannelGenresButton, rvMediaplayerChannels,
          titleGuideline, tvMediaplayerChannelsGenre);
    }
    // Example: if the dropdown image and close button are found but ll_mediaplayer_channel_genres
    // is not, id is R.id.ll_mediaplayer_channel_genres. getResourceName turns it into a
    // package:id/ll_mediaplayer_channel_genres string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
