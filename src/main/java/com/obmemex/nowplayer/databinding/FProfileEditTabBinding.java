/*
 * Binds the f_profile_edit_tab layout to typed fields, following the same inflate-then-bind path
 * as the plain profile edit binding. It differs in two ways: it also requires a plain v_dummy view
 * and drops the green kid icon. Its background view is also looked up among the root's descendants
 * instead of being the root itself. bind is the only route to the private constructor, and the
 * object keeps nothing but references into the tree.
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

public final class FProfileEditTabBinding implements ViewBinding {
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

  /**
   * Declared as plain View, so any view class with id v_dummy passes; bind still fails if the id
   * is absent.
   */
  @NonNull
  public final View vDummy;

  @NonNull
  public final FrameLayout vKid;

  @NonNull
  public final LinearLayout vKidConfirm;

  /**
   * Found by id among the root's descendants, so unlike the non-tab binding this is a separate
   * view from rootView.
   */
  @NonNull
  public final FrameLayout vProfileBg;

  @NonNull
  public final V_Profile_Icon viewProfileIcon;

  /**
   * Private so that only bind, after its null checks, can build one; each field is therefore
   * non-null for the object's life.
   */
  private FProfileEditTabBinding(@NonNull FrameLayout rootView, @NonNull TextView btnChangeColor,
      @NonNull LinearLayout btnCopy, @NonNull LinearLayout btnDelete, @NonNull TextView btnSave,
      @NonNull EditText etvName, @NonNull ConstraintLayout ivKidBottom, @NonNull ImageView ivKidCheck,
      @NonNull ImageView ivKidConfirm, @NonNull LinearLayout svContent, @NonNull TextView tvCopyHint,
      @NonNull TextView tvEditHints, @NonNull TextView tvKidHints, @NonNull TextView tvManageTitle,
      @NonNull ConstraintLayout vBtn, @NonNull View vDummy, @NonNull FrameLayout vKid,
      @NonNull LinearLayout vKidConfirm, @NonNull FrameLayout vProfileBg,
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
    this.vDummy = vDummy;
    this.vKid = vKid;
    this.vKidConfirm = vKidConfirm;
    this.vProfileBg = vProfileBg;
    this.viewProfileIcon = viewProfileIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FProfileEditTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FProfileEditTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root itself, which bind needs;
    // attaching, when asked, is done by hand below.
    View root = inflater.inflate(R.layout.f_profile_edit_tab, parent, false);
    // Requires a non-null parent when attachToParent is true; addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FProfileEditTabBinding bind(@NonNull View rootView) {
    // Overwritten before each lookup, so when the block is left early it still holds the id that
    // came back null.
    int id;
    // Every lookup breaks out of this block at its first null; falling out of the block therefore
    // means a view is missing, and the return inside is reached only when all views were found.
    missingId: {
      id = R.id.btn_change_color;
      // The lookup skips rootView itself and casts its result to the declared type, so an id bound
      // to a different widget class throws ClassCastException rather than returning null.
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

      id = R.id.v_dummy;
      View vDummy = ViewBindings.findChildViewById(rootView, id);
      if (vDummy == null) {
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

      id = R.id.v_profile_bg;
      // Must be a FrameLayout somewhere below the root; a layout that puts this id on the root
      // would not be found and would fail as missing.
      FrameLayout vProfileBg = ViewBindings.findChildViewById(rootView, id);
      if (vProfileBg == null) {
        break missingId;
      }

      id = R.id.view_profile_icon;
      V_Profile_Icon viewProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewProfileIcon == null) {
        break missingId;
      }

      // The root cast happens only here, so a missing view is reported before a wrong root type
      // is.
      return new FProfileEditTabBinding((FrameLayout) rootView, btnChangeColor, btnCopy, btnDelete,
          btnSave, etvName, ivKidBottom, ivKidCheck, ivKidConfirm, svContent, tvCopyHint,
          tvEditHints, tvKidHints, tvManageTitle, vBtn, vDummy, vKid, vKidConfirm, vProfileBg,
          viewProfileIcon);
    }
    // Converts the failing id to its full resource name for the message; for example, a missing
    // v_dummy is named as such rather than by its number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so a layout lacking any required id fails at bind time, not
    // at first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
