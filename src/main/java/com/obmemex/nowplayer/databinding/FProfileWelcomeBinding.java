/*
 * Binds the f_profile_welcome layout, whose top view is a RelativeLayout, to its two buttons.
 * inflate builds the tree and hands it to bind. bind requires both buttons and builds the object
 * through the private constructor.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FProfileWelcomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final TextView btnSubscribe;

  private FProfileWelcomeBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnOk,
      @NonNull TextView btnSubscribe) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.btnSubscribe = btnSubscribe;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FProfileWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FProfileWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the inflated root; when attaching is asked for,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.f_profile_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FProfileWelcomeBinding bind(@NonNull View rootView) {
    int id;
    // Breaks out at the first of the two buttons not found; id then names that button.
    missingId: {
      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btn_subscribe;
      TextView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      // Reached only when both buttons exist; the root must be a RelativeLayout or this cast
      // throws.
      return new FProfileWelcomeBinding((RelativeLayout) rootView, btnOk, btnSubscribe);
    }
    // Reports the missing button by its resource name rather than its int id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
