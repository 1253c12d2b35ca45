/*
 * Binds the v_setting_row layout, whose root is a RelativeLayout, to typed fields for an image
 * view and three text views. Either inflate overload creates a fresh root view, optionally adds it
 * to a parent, and passes it to bind. bind finds all four children by id before building the
 * binding. A missing child stops the lookup and raises a NullPointerException naming that id.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VSettingRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivNext;

  @NonNull
  public final TextView tvAux;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvValue;

  private VSettingRowBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView ivNext,
      @NonNull TextView tvAux, @NonNull TextView tvTitle, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.ivNext = ivNext;
    this.tvAux = tvAux;
    this.tvTitle = tvTitle;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VSettingRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the row detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VSettingRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params and attaching is done
    // separately below; the inflated row, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.v_setting_row, parent, false);
    if (attachToParent) {
      // Passing attachToParent as true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VSettingRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_next;
      AppCompatImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.tv_aux;
      TextView tvAux = ViewBindings.findChildViewById(rootView, id);
      if (tvAux == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed; a root that is not a RelativeLayout
      // throws ClassCastException.
      return new VSettingRowBinding((RelativeLayout) rootView, ivNext, tvAux, tvTitle, tvValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
