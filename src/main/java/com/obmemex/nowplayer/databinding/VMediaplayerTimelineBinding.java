/*
 * Turns the v_mediaplayer_timeline layout into a holder for its MediaPlayerTimelineView root and
 * four children: two image widgets, a plain View and a WebView. inflate creates the tree,
 * optionally attaches it and delegates to bind; bind resolves the children by ID and only then
 * constructs the holder, so an instance never exists with a missing child.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.player.MediaPlayerTimelineView;

public final class VMediaplayerTimelineBinding implements ViewBinding {
  @NonNull
  private final MediaPlayerTimelineView rootView;

  @NonNull
  public final AppCompatImageButton ivMediaplayerTimelineTopBarClose;

  @NonNull
  public final AppCompatImageView ivMediaplayerTimelineTopBarIcon;

  @NonNull
  public final View vMediaplayerTimelineTopBar;

  @NonNull
  public final WebView wvMediaplayerTimeline;

  /**
   * Only bind calls this, after every lookup has returned a non-null view, so nothing is checked
   * again here.
   */
  private VMediaplayerTimelineBinding(@NonNull MediaPlayerTimelineView rootView,
      @NonNull AppCompatImageButton ivMediaplayerTimelineTopBarClose,
      @NonNull AppCompatImageView ivMediaplayerTimelineTopBarIcon,
      @NonNull View vMediaplayerTimelineTopBar, @NonNull WebView wvMediaplayerTimeline) {
    this.rootView = rootView;
    this.ivMediaplayerTimelineTopBarClose = ivMediaplayerTimelineTopBarClose;
    this.ivMediaplayerTimelineTopBarIcon = ivMediaplayerTimelineTopBarIcon;
    this.vMediaplayerTimelineTopBar = vMediaplayerTimelineTopBar;
    this.wvMediaplayerTimeline = wvMediaplayerTimeline;
  }

  @Override
  @NonNull
  public MediaPlayerTimelineView getRoot() {
    return rootView;
  }

  @NonNull
  public static VMediaplayerTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMediaplayerTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // the parent while addView does the attaching; a null parent with attachToParent true fails
    // there with NullPointerException.
    View root = inflater.inflate(R.layout.v_mediaplayer_timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a MediaPlayerTimelineView root, otherwise the cast at the return throws
   * ClassCastException after the lookups have passed; a child of the wrong type fails at its own
   * assignment instead.
   */
  @NonNull
  public static VMediaplayerTimelineBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.iv_mediaplayer_timeline_top_bar_close;
      AppCompatImageButton ivMediaplayerTimelineTopBarClose = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaplayerTimelineTopBarClose == null) {
        break missingId;
      }

      id = R.id.iv_mediaplayer_timeline_top_bar_icon;
      AppCompatImageView ivMediaplayerTimelineTopBarIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaplayerTimelineTopBarIcon == null) {
        break missingId;
      }

      id = R.id.v_mediaplayer_timeline_top_bar;
      View vMediaplayerTimelineTopBar = ViewBindings.findChildViewById(rootView, id);
      if (vMediaplayerTimelineTopBar == null) {
        break missingId;
      }

      // The WebView is looked up last, so it is reported missing only when the three top-bar views
      // are all present.
      id = R.id.wv_mediaplayer_timeline;
      WebView wvMediaplayerTimeline = ViewBindings.findChildViewById(rootView, id);
      if (wvMediaplayerTimeline == null) {
        break missingId;
      }

      return new VMediaplayerTimelineBinding((MediaPlayerTimelineView) rootView, ivMediaplayerTimelineTopBarClose, ivMediaplayerTimelineTopBarIcon, vMediaplayerTimelineTopBar, wvMediaplayerTimeline);
    }
    // For a missing web view the message reads "Missing required view with ID:
    // com.obmemex.nowplayer:id/wv_mediaplayer_timeline".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
