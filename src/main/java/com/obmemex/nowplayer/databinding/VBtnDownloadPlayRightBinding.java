/*
 * Binds R.layout.v_btn_download_play_right, which must contain the same three ids and view types
 * that VBtnDownloadPlayBinding expects, under a LinearLayout root. inflate creates the view, bind
 * checks and collects the children, and the private constructor stores them. A caller holds the
 * binding and reaches the download control, the play control and the image view through its public
 * fields. The root comes back through getRoot.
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

public final class VBtnDownloadPlayRightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View_Download btnDownload;

  @NonNull
  public final View_Play btnPlay;

  @NonNull
  public final ImageView btnTvPlay;

  private VBtnDownloadPlayRightBinding(@NonNull LinearLayout rootView,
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
  public static VBtnDownloadPlayRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VBtnDownloadPlayRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, because attach is false. When attachToParent is
    // true, addView attaches the root afterwards, and a null parent then throws there.
    View root = inflater.inflate(R.layout.v_btn_download_play_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VBtnDownloadPlayRightBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with the offending
    // id still in the variable. The success path returns from inside the block.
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

      // Casting assumes a LinearLayout root; a different root type fails with ClassCastException
      // instead of the missing-view error.
      return new VBtnDownloadPlayRightBinding((LinearLayout) rootView, btnDownload, btnPlay,
          btnTvPlay);
    }
    // The resource name comes from the root's Resources, so the message shows a readable name such
    // as one ending in id/btn_tv_play rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
