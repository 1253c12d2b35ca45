/*
 * Binds the f_webview_coordinary layout: a CoordinatorLayout root and a NestedWebView under the ID
 * webView, held in final fields. inflate builds the tree and forwards it to bind. bind looks the
 * view up, throws NullPointerException naming webView if it is missing, and otherwise returns the
 * holder.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.NestedWebView;

public final class FWebviewCoordinaryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as NestedWebView, so the layout's webView entry must be of that class; a view of another
   * class fails the lookup with ClassCastException.
   */
  @NonNull
  public final NestedWebView webView;

  private FWebviewCoordinaryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull NestedWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FWebviewCoordinaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FWebviewCoordinaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; the flag then calls
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.f_webview_coordinary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FWebviewCoordinaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.webView;
      NestedWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root cast requires a CoordinatorLayout and throws ClassCastException otherwise.
      return new FWebviewCoordinaryBinding((CoordinatorLayout) rootView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
