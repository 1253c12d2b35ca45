/*
 * Binds the a_landing_search layout, rooted at a RelativeLayout, to eleven typed child views.
 * These include Material TextInputLayout and TextInputEditText views, a RecyclerView and a
 * ConstraintLayout. Both inflate overloads finish in bind, which resolves the ids one by one in
 * field order and stops at the first missing one. Success yields a binding whose public final
 * fields hold the found views; failure throws a NullPointerException carrying that id's resource
 * name.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obmemex.nowplayer.R;

public final class ALandingSearchBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final ImageView btnMic;

  /**
   * Typed as TextView, so any TextView or subclass under btn_vr_stop satisfies bind.
   */
  @NonNull
  public final TextView btnVrStop;

  @NonNull
  public final ImageView recognitionProgress;

  @NonNull
  public final RecyclerView rvResult;

  @NonNull
  public final TextInputEditText tfSearch;

  @NonNull
  public final TextInputLayout til;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvVrLang;

  @NonNull
  public final ConstraintLayout vVoiceCover;

  @NonNull
  public final LinearLayout vVoiceDialog;

  /**
   * Private constructor; instances come only from bind, once all eleven views are found.
   */
  private ALandingSearchBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
      @NonNull ImageView btnMic, @NonNull TextView btnVrStop,
      @NonNull ImageView recognitionProgress, @NonNull RecyclerView rvResult,
      @NonNull TextInputEditText tfSearch, @NonNull TextInputLayout til, @NonNull TextView tvEmpty,
      @NonNull TextView tvVrLang, @NonNull ConstraintLayout vVoiceCover,
      @NonNull LinearLayout vVoiceDialog) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnMic = btnMic;
    this.btnVrStop = btnVrStop;
    this.recognitionProgress = recognitionProgress;
    this.rvResult = rvResult;
    this.tfSearch = tfSearch;
    this.til = til;
    this.tvEmpty = tvEmpty;
    this.tvVrLang = tvVrLang;
    this.vVoiceCover = vVoiceCover;
    this.vVoiceDialog = vVoiceDialog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ALandingSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root has no parent-derived layout params.
    return ALandingSearchBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ALandingSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater only borrows parent for layout params. The root is
    // added below when asked, and that call throws if parent is null.
    View root = inflater.inflate(R.layout.a_landing_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ALandingSearchBinding.bind(root);
  }

  @NonNull
  public static ALandingSearchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_mic;
      ImageView btnMic = ViewBindings.findChildViewById(rootView, id);
      if (btnMic == null) {
        break missingId;
      }

      id = R.id.btn_vr_stop;
      TextView btnVrStop = ViewBindings.findChildViewById(rootView, id);
      if (btnVrStop == null) {
        break missingId;
      }

      id = R.id.recognition_progress;
      ImageView recognitionProgress = ViewBindings.findChildViewById(rootView, id);
      if (recognitionProgress == null) {
        break missingId;
      }

      id = R.id.rv_result;
      RecyclerView rvResult = ViewBindings.findChildViewById(rootView, id);
      if (rvResult == null) {
        break missingId;
      }

      // The two Material text-field views are looked up separately, tf_search before til, and both
      // must be present for bind to succeed.
      id = R.id.tf_search;
      TextInputEditText tfSearch = ViewBindings.findChildViewById(rootView, id);
      if (tfSearch == null) {
        break missingId;
      }

      id = R.id.til;
      TextInputLayout til = ViewBindings.findChildViewById(rootView, id);
      if (til == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_vr_lang;
      TextView tvVrLang = ViewBindings.findChildViewById(rootView, id);
      if (tvVrLang == null) {
        break missingId;
      }

      id = R.id.v_voice_cover;
      ConstraintLayout vVoiceCover = ViewBindings.findChildViewById(rootView, id);
      if (vVoiceCover == null) {
        break missingId;
      }

      id = R.id.v_voice_dialog;
      LinearLayout vVoiceDialog = ViewBindings.findChildViewById(rootView, id);
      if (vVoiceDialog == null) {
        break missingId;
      }

      // All eleven lookups succeeded; the cast throws ClassCastException if the root is not a
      // RelativeLayout.
      return new ALandingSearchBinding((RelativeLayout) rootView, btnBack, btnMic, btnVrStop,
          recognitionProgress, rvResult, tfSearch, til, tvEmpty, tvVrLang, vVoiceCover,
          vVoiceDialog);
    }
    // Example: if every view through tv_empty exists but tv_vr_lang is missing, id is
    // R.id.tv_vr_lang here and the message names that entry. Later ids such as v_voice_cover are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
