/*
 * Binds f_mynow_history2, a RelativeLayout root with a RecyclerView list, an empty-state TextView,
 * edit and cancel TextViews, a delete ImageButton, a selection-count TextView and three
 * RelativeLayout panels. Creation runs from inflate to bind to the private constructor. bind
 * checks all nine ids in declaration order and throws at the first miss, so every public field is
 * non-null once an instance exists. The fields are final, so one instance maps to one inflated
 * tree, and inflating again yields a new instance.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FMynowHistory2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as TextView rather than Button, so any TextView subclass declared under btn_edit passes
   * the assignment.
   */
  @NonNull
  public final TextView btnEdit;

  @NonNull
  public final TextView btnEditCancel;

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
  public final TextView tvSelectCount;

  private FMynowHistory2Binding(@NonNull RelativeLayout rootView, @NonNull TextView btnEdit,
      @NonNull TextView btnEditCancel, @NonNull ImageButton ibDelete,
      @NonNull RelativeLayout rlEditPanel, @NonNull RelativeLayout rlSelectPanel,
      @NonNull RelativeLayout rlTabBuffer, @NonNull RecyclerView rvItems,
      @NonNull TextView tvEmpty, @NonNull TextView tvSelectCount) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnEditCancel = btnEditCancel;
    this.ibDelete = ibDelete;
    this.rlEditPanel = rlEditPanel;
    this.rlSelectPanel = rlSelectPanel;
    this.rlTabBuffer = rlTabBuffer;
    this.rvItems = rvItems;
    this.tvEmpty = tvEmpty;
    this.tvSelectCount = tvSelectCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FMynowHistory2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params, and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FMynowHistory2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attachToParent is honoured by the addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.f_mynow_history2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FMynowHistory2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Worked case: if only tv_select_count is missing, the first eight lookups succeed and the
    // ninth breaks with id equal to R.id.tv_select_count.
    missingId: {
      id = R.id.btn_edit;
      TextView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_edit_cancel;
      TextView btnEditCancel = ViewBindings.findChildViewById(rootView, id);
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

      // rv_items is also used by other layouts, and one R.id value is shared across an app's
      // layouts, so this search is kept to rootView's own subtree.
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

      id = R.id.tv_select_count;
      TextView tvSelectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectCount == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FMynowHistory2Binding((RelativeLayout) rootView, btnEdit, btnEditCancel, ibDelete,
          rlEditPanel, rlSelectPanel, rlTabBuffer, rvItems, tvEmpty, tvSelectCount);
    }
    // getResourceName turns the id left by the failed lookup into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
