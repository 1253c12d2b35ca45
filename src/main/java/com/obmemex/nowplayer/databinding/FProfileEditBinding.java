/*
 * Wraps the f_profile_edit layout in one object whose fields point straight at its views, so
 * callers skip repeated lookups. Both inflate overloads build the view tree and pass its root to
 * bind. Callers can also call bind directly on a tree they already hold. bind checks each required
 * view in a fixed order and is the only caller of the private constructor. The object holds only
 * references; all state lives in the view tree, and getRoot hands back its top view.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.settings.V_Profile_Icon;

public final class FProfileEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnChangeColor;

  @NonNull
  public final LinearLayout btnCopy;

  @NonNull
  public final LinearLayout btnDelete;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final EditText etvName;

  @NonNull
  public final ConstraintLayout ivKidBottom;

  @NonNull
  public final ImageView ivKidCheck;

  @NonNull
  public final ImageView ivKidConfirm;

  @NonNull
  public final LinearLayout svContent;

  @NonNull
  public final TextView tvCopyHint;

  @NonNull
  public final TextView tvEditHints;

  @NonNull
  public final TextView tvKidHints;

  @NonNull
  public final TextView tvManageTitle;

  @NonNull
  public final ConstraintLayout vBtn;

  @NonNull
  public final FrameLayout vKid;

  @NonNull
  public final LinearLayout vKidConfirm;

  @NonNull
  public final ImageView vKidIcGreen;

  /**
   * Not searched for: bind fills this with the root itself, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout vProfileBg;

  @NonNull
  public final V_Profile_Icon viewProfileIcon;

  private FProfileEditBinding(@NonNull FrameLayout rootView, @NonNull TextView btnChangeColor,
      @NonNull LinearLayout btnCopy, @NonNull LinearLayout btnDelete, @NonNull TextView btnSave,
      @NonNull EditText etvName, @NonNull ConstraintLayout ivKidBottom, @NonNull ImageView ivKidCheck,
      @NonNull ImageView ivKidConfirm, @NonNull LinearLayout svContent, @NonNull TextView tvCopyHint,
      @NonNull TextView tvEditHints, @NonNull TextView tvKidHints, @NonNull TextView tvManageTitle,
      @NonNull ConstraintLayout vBtn, @NonNull FrameLayout vKid, @NonNull LinearLayout vKidConfirm,
      @NonNull ImageView vKidIcGreen, @NonNull FrameLayout vProfileBg,
      @NonNull V_Profile_Icon viewProfileIcon) {
    this.rootView = rootView;
    this.btnChangeColor = btnChangeColor;
    this.btnCopy = btnCopy;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.etvName = etvName;
    this.ivKidBottom = ivKidBottom;
    this.ivKidCheck = ivKidCheck;
    this.ivKidConfirm = ivKidConfirm;
    this.svContent = svContent;
    this.tvCopyHint = tvCopyHint;
    this.tvEditHints = tvEditHints;
    this.tvKidHints = tvKidHints;
    this.tvManageTitle = tvManageTitle;
    this.vBtn = vBtn;
    this.vKid = vKid;
    this.vKidConfirm = vKidConfirm;
    this.vKidIcGreen = vKidIcGreen;
    this.vProfileBg = vProfileBg;
    this.viewProfileIcon = viewProfileIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view by hand keeps the return value as the
    // inflated root. With true, inflate would return the parent and bind would search the wrong
    // tree.
    View root = inflater.inflate(R.layout.f_profile_edit, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FProfileEditBinding bind(@NonNull View rootView) {
    // Always holds the id being looked up, so after a break it names the first view that was not
    // found.
    int id;
    // Lookups run in order and break out of this labeled block at the first null. The return
    // inside runs only when all succeed, so the code after the block runs only on failure.
    missingId: {
      id = R.id.btn_change_color;
      // findChildViewById searches the root's descendants but never the root itself and returns
      // null when no descendant has the id. Its generic result is cast to the declared type, so a
      // view of another class throws ClassCastException here.
      TextView btnChangeColor = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeColor == null) {
        break missingId;
      }

      id = R.id.btn_copy;
      LinearLayout btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      LinearLayout btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etv_name;
      EditText etvName = ViewBindings.findChildViewById(rootView, id);
      if (etvName == null) {
        break missingId;
      }

      id = R.id.iv_kid_bottom;
      ConstraintLayout ivKidBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivKidBottom == null) {
        break missingId;
      }

      id = R.id.iv_kid_check;
      ImageView ivKidCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivKidCheck == null) {
        break missingId;
      }

      id = R.id.iv_kid_confirm;
      ImageView ivKidConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivKidConfirm == null) {
        break missingId;
      }

      id = R.id.sv_content;
      LinearLayout svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tv_copy_hint;
      TextView tvCopyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyHint == null) {
        break missingId;
      }

      id = R.id.tv_edit_hints;
      TextView tvEditHints = ViewBindings.findChildViewById(rootView, id);
      if (tvEditHints == null) {
        break missingId;
      }

      id = R.id.tv_kid_hints;
      TextView tvKidHints = ViewBindings.findChildViewById(rootView, id);
      if (tvKidHints == null) {
        break missingId;
      }

      id = R.id.tv_manage_title;
      TextView tvManageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvManageTitle == null) {
        break missingId;
      }

      id = R.id.v_btn;
      ConstraintLayout vBtn = ViewBindings.findChildViewById(rootView, id);
      if (vBtn == null) {
        break missingId;
      }

      id = R.id.v_kid;
      FrameLayout vKid = ViewBindings.findChildViewById(rootView, id);
      if (vKid == null) {
        break missingId;
      }

      id = R.id.v_kid_confirm;
      LinearLayout vKidConfirm = ViewBindings.findChildViewById(rootView, id);
      if (vKidConfirm == null) {
        break missingId;
      }

      id = R.id.v_kid_ic_green;
      ImageView vKidIcGreen = ViewBindings.findChildViewById(rootView, id);
      if (vKidIcGreen == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, since findChildViewById would not check the
      // root; this cast is what enforces a FrameLayout root.
      FrameLayout vProfileBg = (FrameLayout) rootView;

      id = R.id.view_profile_icon;
      V_Profile_Icon viewProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewProfileIcon == null) {
        break missingId;
      }

      // The root is cast again and passed as both rootView and vProfileBg, so the two fields share
      // one FrameLayout.
      return new FProfileEditBinding((FrameLayout) rootView, btnChangeColor, btnCopy, btnDelete,
          btnSave, etvName, ivKidBottom, ivKidCheck, ivKidConfirm, svContent, tvCopyHint,
          tvEditHints, tvKidHints, tvManageTitle, vBtn, vKid, vKidConfirm, vKidIcGreen, vProfileBg,
          viewProfileIcon);
    }
    // getResourceName turns the int id into its package:type/name form, so a missing etv_name is
    // reported by name instead of as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout edited to drop any of these ids fails here, at bind time, instead of later when the
    // missing view is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
