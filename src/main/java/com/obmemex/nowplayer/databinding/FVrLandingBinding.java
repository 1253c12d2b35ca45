/*
 * Binds the f_vr_landing layout, holding its RelativeLayout root plus an ImageView, two TextViews
 * and a LinearLayout as final public fields. Callers get a holder either from inflate, which
 * builds the view tree and passes it on, or from bind with an existing root. bind checks all four
 * IDs in order and throws on the first missing one, so no field of a returned holder is null.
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

public final class FVrLandingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnVr;

  /**
   * Declared as a LinearLayout, so the view under btn_vr_faq in the layout must be a LinearLayout
   * or a subclass.
   */
  @NonNull
  public final LinearLayout btnVrFaq;

  @NonNull
  public final TextView tvSubscribeHint;

  private FVrLandingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull TextView btnVr, @NonNull LinearLayout btnVrFaq, @NonNull TextView tvSubscribeHint) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnVr = btnVr;
    this.btnVrFaq = btnVrFaq;
    this.tvSubscribeHint = tvSubscribeHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FVrLandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FVrLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only shapes the layout params; attaching happens below
    // when the flag is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.f_vr_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FVrLandingBinding bind(@NonNull View rootView) {
    int id;
    // Since id is set before each lookup, a break leaves it naming the missing view; with only
    // tv_subscribe_hint absent, three lookups succeed and the exception text ends in
    // id/tv_subscribe_hint.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_vr;
      TextView btnVr = ViewBindings.findChildViewById(rootView, id);
      if (btnVr == null) {
        break missingId;
      }

      id = R.id.btn_vr_faq;
      LinearLayout btnVrFaq = ViewBindings.findChildViewById(rootView, id);
      if (btnVrFaq == null) {
        break missingId;
      }

      id = R.id.tv_subscribe_hint;
      TextView tvSubscribeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribeHint == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a RelativeLayout.
      return new FVrLandingBinding((RelativeLayout) rootView, btnBack, btnVr, btnVrFaq,
          tvSubscribeHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
