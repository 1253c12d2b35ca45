/*
 * Binds the views of the f_live_landing_tab layout to typed fields so that code can reach them
 * without its own id lookups. The inflate methods create the view tree and pass its root to bind,
 * which looks up each required view once and builds an immutable holder. bind can also wrap a root
 * inflated elsewhere. The root is stored twice, as getRoot and constraintContainer, and nothing
 * else is shared.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * All fields are final and assigned only in the private constructor, so the binding keeps the
 * exact views found at bind time and a fresh view tree needs a fresh binding.
 */
public final class FLiveLandingTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAgree;

  @NonNull
  public final TextView btnTnc;

  @NonNull
  public final ConstraintLayout constraintContainer;

  @NonNull
  public final ImageView ivSectionIcon;

  @NonNull
  public final TextView tvHelpMsg;

  @NonNull
  public final TextView tvHelpTitle;

  @NonNull
  public final TextView tvSectionTitle;

  @NonNull
  public final WebView tvTnc;

  @NonNull
  public final TextView tvTncTitle;

  @NonNull
  public final RelativeLayout vTncContent;

  private FLiveLandingTabBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnAgree,
      @NonNull TextView btnTnc, @NonNull ConstraintLayout constraintContainer,
      @NonNull ImageView ivSectionIcon, @NonNull TextView tvHelpMsg, @NonNull TextView tvHelpTitle,
      @NonNull TextView tvSectionTitle, @NonNull WebView tvTnc, @NonNull TextView tvTncTitle,
      @NonNull RelativeLayout vTncContent) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnTnc = btnTnc;
    this.constraintContainer = constraintContainer;
    this.ivSectionIcon = ivSectionIcon;
    this.tvHelpMsg = tvHelpMsg;
    this.tvHelpTitle = tvHelpTitle;
    this.tvSectionTitle = tvSectionTitle;
    this.tvTnc = tvTnc;
    this.tvTncTitle = tvTncTitle;
    this.vTncContent = vTncContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FLiveLandingTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root has no parent layout params and is not added to any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FLiveLandingTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root itself and the parent
    // only serves to build layout params.
    View root = inflater.inflate(R.layout.f_live_landing_tab, parent, false);
    // The root is added by hand, which needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FLiveLandingTabBinding bind(@NonNull View rootView) {
    // Each lookup writes its id here first, so after a break this names the view that was missing.
    int id;
    // A null from any lookup jumps past the return to the throw after this labeled block, so a
    // binding is built only when all views exist.
    missingId: {
      id = R.id.btn_agree;
      TextView btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btn_tnc;
      TextView btnTnc = ViewBindings.findChildViewById(rootView, id);
      if (btnTnc == null) {
        break missingId;
      }

      // No lookup here: the root is cast directly, giving ClassCastException if rootView is not a
      // ConstraintLayout, and id is not changed.
      ConstraintLayout constraintContainer = (ConstraintLayout) rootView;

      id = R.id.iv_section_icon;
      ImageView ivSectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSectionIcon == null) {
        break missingId;
      }

      id = R.id.tv_help_msg;
      TextView tvHelpMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpMsg == null) {
        break missingId;
      }

      id = R.id.tv_help_title;
      TextView tvHelpTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpTitle == null) {
        break missingId;
      }

      id = R.id.tv_section_title;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      id = R.id.tv_tnc;
      WebView tvTnc = ViewBindings.findChildViewById(rootView, id);
      if (tvTnc == null) {
        break missingId;
      }

      id = R.id.tv_tnc_title;
      TextView tvTncTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTncTitle == null) {
        break missingId;
      }

      id = R.id.v_tnc_content;
      RelativeLayout vTncContent = ViewBindings.findChildViewById(rootView, id);
      if (vTncContent == null) {
        break missingId;
      }

      return new FLiveLandingTabBinding((ConstraintLayout) rootView, btnAgree, btnTnc,
          constraintContainer, ivSectionIcon, tvHelpMsg, tvHelpTitle, tvSectionTitle, tvTnc,
          tvTncTitle, vTncContent);
    }
    // The name is package-qualified, e.g. a missing v_tnc_content yields a message ending in the
    // form package:id/v_tnc_content.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException makes a layout that lacks a required view fail at bind
    // time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
