/*
 * Binds the f_login layout to typed fields: inflate creates the view tree and passes its root to
 * bind, which finds btn_back and builds an immutable holder. The root FrameLayout is stored both
 * as getRoot and as container.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final FrameLayout container;

  private FLoginBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the layout's own root comes back, and attaching is done below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.f_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FLoginBinding bind(@NonNull View rootView) {
    // Set before the lookup so the throw below can name the missing view.
    int id;
    missingId: {
      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a FrameLayout fails with
      // ClassCastException.
      FrameLayout container = (FrameLayout) rootView;

      return new FLoginBinding((FrameLayout) rootView, btnBack, container);
    }
    // The package-qualified name is reported, e.g. in the form package:id/btn_back when that view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
