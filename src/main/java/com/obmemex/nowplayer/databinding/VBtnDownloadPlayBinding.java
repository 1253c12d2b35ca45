/*
 * Binds a LinearLayout-rooted layout that holds a download control, a play control and an image
 * view, and exposes each one as a final non-null field. Both inflate overloads build the view from
 * R.layout.v_btn_download_play and pass it to bind. bind finds the three children by id and builds
 * the holder. bind also accepts a view that was inflated elsewhere. The fields are set once in the
 * constructor, so a binding stays tied to the view tree it was made from.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.cell.View_Download;
import com.obmemex.nowplayer.view.cell.View_Play;

public final class VBtnDownloadPlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View_Download btnDownload;

  @NonNull
  public final View_Play btnPlay;

  @NonNull
  public final ImageView btnTvPlay;

  private VBtnDownloadPlayBinding(@NonNull LinearLayout rootView,
      @NonNull View_Download btnDownload, @NonNull View_Play btnPlay,
      @NonNull ImageView btnTvPlay) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.btnPlay = btnPlay;
    this.btnTvPlay = btnTvPlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VBtnDownloadPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VBtnDownloadPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so root is the layout's own root and that is what bind
    // receives. Attaching is done by addView instead. If attachToParent is true and parent is
    // null, addView throws.
    View root = inflater.inflate(R.layout.v_btn_download_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VBtnDownloadPlayBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btn_download;
      View_Download btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_play;
      View_Play btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_tv_play;
      ImageView btnTvPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnTvPlay == null) {
        break missingId;
      }

      // Requires the layout's top view to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new VBtnDownloadPlayBinding((LinearLayout) rootView, btnDownload, btnPlay,
          btnTvPlay);
    }
    // If btn_play is absent, the break leaves id holding R.id.btn_play, so the message ends with
    // that id's package-qualified resource name, which ends in id/btn_play.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
