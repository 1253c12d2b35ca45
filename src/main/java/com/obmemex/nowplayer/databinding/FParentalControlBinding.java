/*
 * Binds the f_parental_control layout. inflate creates it, and bind collects its eleven required
 * children by ID from the given root: back and next buttons, three confirmation icons, three texts
 * and three row layouts. bind either returns the complete binding or throws a NullPointerException
 * naming the first ID not found, checked in the order the fields are declared.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FParentalControlBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final ImageView ivAgeConfirm;

  @NonNull
  public final ImageView ivNeverShowConfirm;

  @NonNull
  public final ImageView ivTncConfirm;

  @NonNull
  public final TextView tvTipsContent;

  @NonNull
  public final TextView tvTipsTitle;

  @NonNull
  public final TextView tvTncConfirm;

  @NonNull
  public final LinearLayout vAgeConfirm;

  @NonNull
  public final LinearLayout vNeverShow;

  @NonNull
  public final LinearLayout vTncConfirm;

  /**
   * Only bind calls this constructor, after checking every view, so no argument is null.
   */
  private FParentalControlBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView btnNext, @NonNull ImageView ivAgeConfirm,
      @NonNull ImageView ivNeverShowConfirm, @NonNull ImageView ivTncConfirm,
      @NonNull TextView tvTipsContent, @NonNull TextView tvTipsTitle,
      @NonNull TextView tvTncConfirm, @NonNull LinearLayout vAgeConfirm,
      @NonNull LinearLayout vNeverShow, @NonNull LinearLayout vTncConfirm) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.ivAgeConfirm = ivAgeConfirm;
    this.ivNeverShowConfirm = ivNeverShowConfirm;
    this.ivTncConfirm = ivTncConfirm;
    this.tvTipsContent = tvTipsContent;
    this.tvTipsTitle = tvTipsTitle;
    this.tvTncConfirm = tvTncConfirm;
    this.vAgeConfirm = vAgeConfirm;
    this.vNeverShow = vNeverShow;
    this.vTncConfirm = vTncConfirm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FParentalControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout parameters from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FParentalControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters only; the view is added to it separately
    // below.
    View root = inflater.inflate(R.layout.f_parental_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FParentalControlBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this block with id still set to the ID just searched, so only
    // the first gap is reported even if several views are absent.
    missingId: {
      id = R.id.btn_back;
      // The result is cast to the local's type, so a view with this ID that is not an ImageView
      // throws ClassCastException rather than being skipped.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_next;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.iv_age_confirm;
      ImageView ivAgeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivAgeConfirm == null) {
        break missingId;
      }

      id = R.id.iv_never_show_confirm;
      ImageView ivNeverShowConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivNeverShowConfirm == null) {
        break missingId;
      }

      id = R.id.iv_tnc_confirm;
      ImageView ivTncConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivTncConfirm == null) {
        break missingId;
      }

      id = R.id.tv_tips_content;
      TextView tvTipsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsContent == null) {
        break missingId;
      }

      id = R.id.tv_tips_title;
      TextView tvTipsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsTitle == null) {
        break missingId;
      }

      id = R.id.tv_tnc_confirm;
      TextView tvTncConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvTncConfirm == null) {
        break missingId;
      }

      id = R.id.v_age_confirm;
      LinearLayout vAgeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (vAgeConfirm == null) {
        break missingId;
      }

      id = R.id.v_never_show;
      LinearLayout vNeverShow = ViewBindings.findChildViewById(rootView, id);
      if (vNeverShow == null) {
        break missingId;
      }

      id = R.id.v_tnc_confirm;
      LinearLayout vTncConfirm = ViewBindings.findChildViewById(rootView, id);
      if (vTncConfirm == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; all eleven views are known to be non-null here,
      // matching their @NonNull fields.
      return new FParentalControlBinding((RelativeLayout) rootView, btnBack, btnNext, ivAgeConfirm,
          ivNeverShowConfirm, ivTncConfirm, tvTipsContent, tvTipsTitle, tvTncConfirm, vAgeConfirm,
          vNeverShow, vTncConfirm);
    }
    // Reached only through a break. For example, if only v_never_show is missing, the first nine
    // lookups succeed and the message ends with the resource name of v_never_show.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
