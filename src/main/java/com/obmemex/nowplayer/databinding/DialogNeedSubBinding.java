/*
 * Gives typed access to the views of the dialog_need_sub layout. A ConstraintLayout root holds
 * three TextView buttons, two LinearLayoutCompat groups, an ImageView and four more TextViews.
 * inflate builds the tree and passes it to bind. bind looks up ten children by id in a fixed
 * order, then treats the root itself as vContent, and returns an instance only when every view was
 * found. Otherwise it throws, naming the first missing id.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class DialogNeedSubBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnBind;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOrange;

  @NonNull
  public final LinearLayoutCompat btnTvSub;

  @NonNull
  public final ImageView ivSubIcon;

  @NonNull
  public final TextView tvContactRemark;

  @NonNull
  public final TextView tvDesc1;

  @NonNull
  public final TextView tvDesc2;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayoutCompat vContact;

  @NonNull
  public final ConstraintLayout vContent;

  /**
   * The constructor is private, so instances come only from bind. Its parameter order must match
   * the call at the end of bind, because several neighbouring parameters share the type TextView,
   * and a swap would still compile.
   */
  private DialogNeedSubBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnBind,
      @NonNull TextView btnCancel, @NonNull TextView btnOrange,
      @NonNull LinearLayoutCompat btnTvSub, @NonNull ImageView ivSubIcon,
      @NonNull TextView tvContactRemark, @NonNull TextView tvDesc1, @NonNull TextView tvDesc2,
      @NonNull TextView tvTitle, @NonNull LinearLayoutCompat vContact,
      @NonNull ConstraintLayout vContent) {
    this.rootView = rootView;
    this.btnBind = btnBind;
    this.btnCancel = btnCancel;
    this.btnOrange = btnOrange;
    this.btnTvSub = btnTvSub;
    this.ivSubIcon = ivSubIcon;
    this.tvContactRemark = tvContactRemark;
    this.tvDesc1 = tvDesc1;
    this.tvDesc2 = tvDesc2;
    this.tvTitle = tvTitle;
    this.vContact = vContact;
    this.vContent = vContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNeedSubBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNeedSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params, and the inflater never attaches.
    // attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_need_sub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNeedSubBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in declaration order, and each first records its id. If btn_bind and
    // btn_cancel are found but btn_orange is not, the break leaves id equal to R.id.btn_orange,
    // and the exception reports that name without checking the seven ids after it.
    missingId: {
      id = R.id.btn_bind;
      TextView btnBind = ViewBindings.findChildViewById(rootView, id);
      if (btnBind == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_orange;
      TextView btnOrange = ViewBindings.findChildViewById(rootView, id);
      if (btnOrange == null) {
        break missingId;
      }

      id = R.id.btn_tv_sub;
      LinearLayoutCompat btnTvSub = ViewBindings.findChildViewById(rootView, id);
      if (btnTvSub == null) {
        break missingId;
      }

      id = R.id.iv_sub_icon;
      ImageView ivSubIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSubIcon == null) {
        break missingId;
      }

      id = R.id.tv_contact_remark;
      TextView tvContactRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvContactRemark == null) {
        break missingId;
      }

      id = R.id.tv_desc_1;
      TextView tvDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc1 == null) {
        break missingId;
      }

      id = R.id.tv_desc_2;
      TextView tvDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc2 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_contact;
      LinearLayoutCompat vContact = ViewBindings.findChildViewById(rootView, id);
      if (vContact == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups succeeded, so a root that is not a
      // ConstraintLayout passes every lookup and then fails here with ClassCastException.
      ConstraintLayout vContent = (ConstraintLayout) rootView;

      // The same root object is passed twice, once as the root and once as vContent.
      return new DialogNeedSubBinding((ConstraintLayout) rootView, btnBind, btnCancel, btnOrange,
          btnTvSub, ivSubIcon, tvContactRemark, tvDesc1, tvDesc2, tvTitle, vContact, vContent);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the
    // missing view without a separate table of ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
