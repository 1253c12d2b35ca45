/*
 * Binds the layout v_mediaplayer_channel_list_tab to the same seven child ids and the same
 * MediaPlayerChannelListView root type as the plain channel list binding, but against a separate
 * layout resource. The inflate overloads build the tree and pass the root to bind. bind resolves
 * each child in order and either returns a fully populated instance or throws for the first id it
 * cannot find. The two binding classes are distinct types, so code expecting one cannot take the
 * other, even though field names match.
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

public final class VMediaplayerChannelListTabBinding implements ViewBinding {
  /**
   * bind's cast requires the tab layout's root to be a MediaPlayerChannelListView as well. getRoot
   * exposes it with that type.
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

  @NonNull
  public final Guideline titleGuideline;

  @NonNull
  public final TextView tvMediaplayerChannelsGenre;

  private VMediaplayerChannelListTabBinding(@NonNull MediaPlayerChannelListView rootView,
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
  public static VMediaplayerChannelListTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root has no layout params from a container until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMediaplayerChannelListTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; false makes inflate return the tab layout's
    // root so bind searches the right tree. A true attachToParent needs a non-null parent, or
    // addView throws.
    View root = inflater.inflate(R.layout.v_mediaplayer_channel_list_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VMediaplayerChannelListTabBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each assignment to id comes before its lookup, so a break leaves id at the failing view.
    // Order follows the fields, and later views are skipped once one is missing.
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

      // All seven references are non-null at this point, matching the constructor's @NonNull
      // parameters. If the tab layout's root is some other view type, the cast throws here
      // instead.
      return new VMediaplayerChannelListTabBinding((MediaPlayerChannelListView) rootView,
          ivMediaplayerChannelsDropdown, ivMediaplayerChannelsTopBarClose,
          llMediaplayerChannelGenres, llMediaplayerChannelGenresButton, rvMediaplayerChannels,
          titleGuideline, tvMediaplayerChannelsGenre);
    }
    // If title_guideline were the only missing child, the six earlier lookups succeed, id equals
    // R.id.title_guideline, and the message ends with package:id/title_guideline.
    // tv_mediaplayer_channels_genre is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
