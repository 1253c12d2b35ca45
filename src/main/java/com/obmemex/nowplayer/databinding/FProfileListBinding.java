/*
 * Gives typed access to the views of the f_profile_list layout, whose top view is a
 * NestedScrollView. inflate builds the tree and passes it to bind. bind finds each required
 * descendant, including the RecyclerView, and builds the object through the private constructor.
 * The object adds no state of its own beyond these references.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FProfileListBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final FrameLayout bottomView;

  @NonNull
  public final TextView btnEdit;

  @NonNull
  public final LinearLayout btnEditCancel;

  @NonNull
  public final LinearLayout btnMupInfo;

  @NonNull
  public final RecyclerView rvProfile;

  @NonNull
  public final TextView tvEditHints;

  @NonNull
  public final TextView tvHello;

  @NonNull
  public final TextView tvManageTitle;

  @NonNull
  public final TextView tvNewHints;

  /**
   * Reached only from bind, after every view has been checked for null.
   */
  private FProfileListBinding(@NonNull NestedScrollView rootView, @NonNull FrameLayout bottomView,
      @NonNull TextView btnEdit, @NonNull LinearLayout btnEditCancel,
      @NonNull LinearLayout btnMupInfo, @NonNull RecyclerView rvProfile,
      @NonNull TextView tvEditHints, @NonNull TextView tvHello, @NonNull TextView tvManageTitle,
      @NonNull TextView tvNewHints) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.btnEdit = btnEdit;
    this.btnEditCancel = btnEditCancel;
    this.btnMupInfo = btnMupInfo;
    this.rvProfile = rvProfile;
    this.tvEditHints = tvEditHints;
    this.tvHello = tvHello;
    this.tvManageTitle = tvManageTitle;
    this.tvNewHints = tvNewHints;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FProfileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FProfileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not the parent, is handed to bind; attaching
    // is done by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.f_profile_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FProfileListBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so a failure message can name the first missing view.
    int id;
    // Nine lookups, each breaking out of this block on null; only when all nine succeed is the
    // object returned.
    missingId: {
      id = R.id.bottom_view;
      // Searches descendants only and casts to the declared type, so a missing id gives null and
      // an id on a different widget class throws ClassCastException.
      FrameLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      TextView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_edit_cancel;
      LinearLayout btnEditCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnEditCancel == null) {
        break missingId;
      }

      id = R.id.btn_mup_info;
      LinearLayout btnMupInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnMupInfo == null) {
        break missingId;
      }

      id = R.id.rv_profile;
      RecyclerView rvProfile = ViewBindings.findChildViewById(rootView, id);
      if (rvProfile == null) {
        break missingId;
      }

      id = R.id.tv_edit_hints;
      TextView tvEditHints = ViewBindings.findChildViewById(rootView, id);
      if (tvEditHints == null) {
        break missingId;
      }

      id = R.id.tv_hello;
      TextView tvHello = ViewBindings.findChildViewById(rootView, id);
      if (tvHello == null) {
        break missingId;
      }

      id = R.id.tv_manage_title;
      TextView tvManageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvManageTitle == null) {
        break missingId;
      }

      id = R.id.tv_new_hints;
      TextView tvNewHints = ViewBindings.findChildViewById(rootView, id);
      if (tvNewHints == null) {
        break missingId;
      }

      // The root cast comes last, so a missing child is reported before a wrong root type.
      return new FProfileListBinding((NestedScrollView) rootView, bottomView, btnEdit,
          btnEditCancel, btnMupInfo, rvProfile, tvEditHints, tvHello, tvManageTitle, tvNewHints);
    }
    // Names the failing id as package:type/name, so a missing rv_profile is reported by its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
