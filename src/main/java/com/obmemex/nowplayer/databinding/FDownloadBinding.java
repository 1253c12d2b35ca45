/*
 * Gives typed access to the views of the f_download layout: a LinearLayout root holding three
 * TextView buttons, a RecyclerView, a TextView, a RelativeLayout and a second LinearLayout. Either
 * inflate overload builds the tree and calls bind. bind looks up seven ids in order and either
 * returns an instance with every field non-null or throws, naming the first id it could not find.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FDownloadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnEdit;

  @NonNull
  public final TextView btnGoOnline;

  @NonNull
  public final TextView btnResumePause;

  @NonNull
  public final RecyclerView rvDownload;

  @NonNull
  public final TextView tvSpace;

  @NonNull
  public final RelativeLayout vEditModeOff;

  @NonNull
  public final LinearLayout vOfflineDownload;

  private FDownloadBinding(@NonNull LinearLayout rootView, @NonNull TextView btnEdit,
      @NonNull TextView btnGoOnline, @NonNull TextView btnResumePause,
      @NonNull RecyclerView rvDownload, @NonNull TextView tvSpace,
      @NonNull RelativeLayout vEditModeOff, @NonNull LinearLayout vOfflineDownload) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnGoOnline = btnGoOnline;
    this.btnResumePause = btnResumePause;
    this.rvDownload = rvDownload;
    this.tvSpace = tvSpace;
    this.vEditModeOff = vEditModeOff;
    this.vOfflineDownload = vOfflineDownload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to resolve layout params against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so a view is added at most once, by the branch below. That
    // branch calls addView on parent, so a null parent with attachToParent set to true fails.
    View root = inflater.inflate(R.layout.f_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FDownloadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookup order decides which id is reported when several are missing. If both rv_download
    // and tv_space are absent, the break at rv_download leaves id equal to R.id.rv_download, and
    // tv_space is never checked.
    missingId: {
      id = R.id.btn_edit;
      TextView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_go_online;
      TextView btnGoOnline = ViewBindings.findChildViewById(rootView, id);
      if (btnGoOnline == null) {
        break missingId;
      }

      id = R.id.btn_resume_pause;
      TextView btnResumePause = ViewBindings.findChildViewById(rootView, id);
      if (btnResumePause == null) {
        break missingId;
      }

      id = R.id.rv_download;
      RecyclerView rvDownload = ViewBindings.findChildViewById(rootView, id);
      if (rvDownload == null) {
        break missingId;
      }

      id = R.id.tv_space;
      TextView tvSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvSpace == null) {
        break missingId;
      }

      id = R.id.v_edit_mode_off;
      RelativeLayout vEditModeOff = ViewBindings.findChildViewById(rootView, id);
      if (vEditModeOff == null) {
        break missingId;
      }

      id = R.id.v_offline_download;
      LinearLayout vOfflineDownload = ViewBindings.findChildViewById(rootView, id);
      if (vOfflineDownload == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all seven children resolved. A root of
      // another type fails with ClassCastException at this point.
      return new FDownloadBinding((LinearLayout) rootView, btnEdit, btnGoOnline, btnResumePause,
          rvDownload, tvSpace, vEditModeOff, vOfflineDownload);
    }
    // getResourceName turns the saved id into its full resource name for the message, which names
    // the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
