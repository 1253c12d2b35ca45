/*
 * Binds the f_lang_selector layout: a FrameLayout root holding a RadioGroup and two RadioButtons.
 * inflate creates the layout and passes its root to bind. bind looks up btn_en, btn_zh and rg_lang
 * in that order, then either returns a binding with all three set or throws, naming the first
 * missing id.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FLangSelectorBinding implements ViewBinding {
@NonNull
private final FrameLayout rootView;

/**
 * The buttons are found by id under the root independently of rgLang, so bind does not check that
 * they sit inside that group.
 */
@NonNull
public final RadioButton btnEn;

@NonNull
public final RadioButton btnZh;

@NonNull
public final RadioGroup rgLang;

private FLangSelectorBinding(@NonNull FrameLayout rootView, @NonNull RadioButton btnEn,
    @NonNull RadioButton btnZh, @NonNull RadioGroup rgLang) {
  this.rootView = rootView;
  this.btnEn = btnEn;
  this.btnZh = btnZh;
  this.rgLang = rgLang;
}

@Override
@NonNull
public FrameLayout getRoot() {
  return rootView;
}

@NonNull
public static FLangSelectorBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static FLangSelectorBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflated without attaching, so bind gets the layout root; a true attachToParent needs a
  // non-null parent.
  View root = inflater.inflate(R.layout.f_lang_selector, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FLangSelectorBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first missing view.
  int id;
  missingId: {
    id = R.id.btn_en;
    RadioButton btnEn = ViewBindings.findChildViewById(rootView, id);
    if (btnEn == null) {
      break missingId;
    }

    id = R.id.btn_zh;
    RadioButton btnZh = ViewBindings.findChildViewById(rootView, id);
    if (btnZh == null) {
      break missingId;
    }

    id = R.id.rg_lang;
    RadioGroup rgLang = ViewBindings.findChildViewById(rootView, id);
    if (rgLang == null) {
      break missingId;
    }

    // The cast requires the layout's root to be a FrameLayout, the type getRoot returns.
    return new FLangSelectorBinding((FrameLayout) rootView, btnEn, btnZh, rgLang);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
