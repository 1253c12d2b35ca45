/*
 * Holds the controls of an edit-mode bar: a delete ImageView, cancel and select-all TextViews, and
 * a selection-count TextView, all under a RelativeLayout root. The inflate overloads create the
 * bar from R.layout.v_download_edit_mode and hand it to bind. bind checks the four child ids in
 * order and throws for the first one it cannot find. The root is exposed again as vEditMode, so
 * the bar can be addressed both through getRoot and by that field.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VDownloadEditModeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  /**
   * Although named as a button, this view is typed as a TextView, and bind requires that type for
   * btn_edit_cancel.
   */
  @NonNull
  public final TextView btnEditCancel;

  @NonNull
  public final TextView btnSelectAll;

  @NonNull
  public final TextView tvSelectCount;

  /**
   * The same object as rootView, because the root layout itself carries this role.
   */
  @NonNull
  public final RelativeLayout vEditMode;

  private VDownloadEditModeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnDelete,
      @NonNull TextView btnEditCancel, @NonNull TextView btnSelectAll,
      @NonNull TextView tvSelectCount, @NonNull RelativeLayout vEditMode) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnEditCancel = btnEditCancel;
    this.btnSelectAll = btnSelectAll;
    this.tvSelectCount = tvSelectCount;
    this.vEditMode = vEditMode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VDownloadEditModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VDownloadEditModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; if attachToParent is true with a null parent, addView
    // throws after inflation.
    View root = inflater.inflate(R.layout.v_download_edit_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VDownloadEditModeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Lookups run btn_delete, btn_edit_cancel, btn_select_all, tv_select_count. For example, a
      // layout missing btn_select_all and tv_select_count reports btn_select_all.
      id = R.id.btn_delete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_edit_cancel;
      TextView btnEditCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnEditCancel == null) {
        break missingId;
      }

      id = R.id.btn_select_all;
      TextView btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.tv_select_count;
      TextView tvSelectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectCount == null) {
        break missingId;
      }

      // The root needs no lookup. If the root is not a RelativeLayout, this cast throws
      // ClassCastException before the binding is built.
      RelativeLayout vEditMode = (RelativeLayout) rootView;

      return new VDownloadEditModeBinding((RelativeLayout) rootView, btnDelete, btnEditCancel,
          btnSelectAll, tvSelectCount, vEditMode);
    }
    // id still holds the value from the failed lookup, so the message names exactly the view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
