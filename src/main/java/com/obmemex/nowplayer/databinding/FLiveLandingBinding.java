/*
 * Binds the views of the f_live_landing layout to typed fields so callers avoid repeated id
 * lookups. Either inflate method builds the view tree and hands its root to bind, which finds each
 * required view once and stores them in a new immutable holder. bind can also be called directly
 * on a root inflated elsewhere. The root serves as both getRoot and constraintContainer, and no
 * other state is kept.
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
 * Every field is final and set once by the private constructor, so a binding always points at the
 * views found when bind ran, and a new view tree needs a new binding.
 */
public final class FLiveLandingBinding implements ViewBinding {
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

  private FLiveLandingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnAgree,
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
  public static FLiveLandingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FLiveLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so inflate returns the layout's own root rather than the
    // parent, and the parent only supplies layout params.
    View root = inflater.inflate(R.layout.f_live_landing, parent, false);
    // Attaching is done by hand here, so parent must be non-null whenever attachToParent is true,
    // or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FLiveLandingBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the id of the view that was
    // not found.
    int id;
    // Any failed lookup breaks out of this labeled block to the throw below, and only a full set
    // of views reaches the return.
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

      // The root itself is cast rather than looked up, so a root that is not a ConstraintLayout
      // fails here with ClassCastException, and id is left unchanged.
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

      return new FLiveLandingBinding((ConstraintLayout) rootView, btnAgree, btnTnc,
          constraintContainer, ivSectionIcon, tvHelpMsg, tvHelpTitle, tvSectionTitle, tvTnc,
          tvTncTitle, vTncContent);
    }
    // getResourceName gives the package-qualified name, e.g. with tv_tnc absent the message ends
    // in the form package:id/tv_tnc.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers need not catch it, and a layout lacking a view
    // fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
