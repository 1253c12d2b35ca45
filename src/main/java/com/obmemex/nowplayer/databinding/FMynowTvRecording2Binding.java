/*
 * Binds the f_mynow_tv_recording2 layout: a RelativeLayout root with ten required children, among
 * them two Buttons, an ImageButton, three RelativeLayouts, a RecyclerView and three TextViews.
 * Both inflate overloads inflate the layout without letting the inflater attach it, add it to
 * parent if asked, and then call bind. bind searches for each child in declaration order. It
 * returns a fully populated binding, or stops at the first missing ID and throws
 * NullPointerException naming it. The fields are final, so a binding always refers to the one view
 * tree it was built from.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FMynowTvRecording2Binding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same view that was passed to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final Button btnEditCancel;

  @NonNull
  public final ImageButton ibDelete;

  @NonNull
  public final RelativeLayout rlEditPanel;

  @NonNull
  public final RelativeLayout rlSelectPanel;

  @NonNull
  public final RelativeLayout rlTabBuffer;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvNoU3;

  @NonNull
  public final TextView tvSelectCount;

  private FMynowTvRecording2Binding(@NonNull RelativeLayout rootView, @NonNull Button btnEdit,
      @NonNull Button btnEditCancel, @NonNull ImageButton ibDelete,
      @NonNull RelativeLayout rlEditPanel, @NonNull RelativeLayout rlSelectPanel,
      @NonNull RelativeLayout rlTabBuffer, @NonNull RecyclerView rvItems,
      @NonNull TextView tvEmpty, @NonNull TextView tvNoU3, @NonNull TextView tvSelectCount) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnEditCancel = btnEditCancel;
    this.ibDelete = ibDelete;
    this.rlEditPanel = rlEditPanel;
    this.rlSelectPanel = rlSelectPanel;
    this.rlTabBuffer = rlTabBuffer;
    this.rvItems = rvItems;
    this.tvEmpty = tvEmpty;
    this.tvNoU3 = tvNoU3;
    this.tvSelectCount = tvSelectCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FMynowTvRecording2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a null parent and attachToParent false, as in the one-argument overload, the view is
   * built without parent layout parameters and left detached.
   */
  @NonNull
  public static FMynowTvRecording2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.f_mynow_tv_recording2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FMynowTvRecording2Binding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block is the only way to reach the error path. That happens on the
    // first null lookup, and the remaining IDs are left unchecked.
    missingId: {
      id = R.id.btn_edit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_edit_cancel;
      Button btnEditCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnEditCancel == null) {
        break missingId;
      }

      id = R.id.ib_delete;
      ImageButton ibDelete = ViewBindings.findChildViewById(rootView, id);
      if (ibDelete == null) {
        break missingId;
      }

      id = R.id.rl_edit_panel;
      RelativeLayout rlEditPanel = ViewBindings.findChildViewById(rootView, id);
      if (rlEditPanel == null) {
        break missingId;
      }

      id = R.id.rl_select_panel;
      RelativeLayout rlSelectPanel = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectPanel == null) {
        break missingId;
      }

      id = R.id.rl_tab_buffer;
      RelativeLayout rlTabBuffer = ViewBindings.findChildViewById(rootView, id);
      if (rlTabBuffer == null) {
        break missingId;
      }

      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_no_u3;
      TextView tvNoU3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNoU3 == null) {
        break missingId;
      }

      id = R.id.tv_select_count;
      TextView tvSelectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectCount == null) {
        break missingId;
      }

      // All ten lookups returned a view. The arguments must follow the constructor's parameter
      // order, because several share a type and a swap would still compile.
      return new FMynowTvRecording2Binding((RelativeLayout) rootView, btnEdit, btnEditCancel,
          ibDelete, rlEditPanel, rlSelectPanel, rlTabBuffer, rvItems, tvEmpty, tvNoU3,
          tvSelectCount);
    }
    // For instance, if every lookup up to rv_items succeeds but tv_empty is missing, id is
    // R.id.tv_empty and that resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
