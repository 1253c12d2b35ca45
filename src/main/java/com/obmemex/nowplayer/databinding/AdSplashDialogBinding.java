/*
 * Wraps the ad_splash_dialog layout: a LinearLayout root that holds a close button, an inner
 * LinearLayout and a WebView. Both inflate methods end in bind. bind looks each child up by id and
 * throws a NullPointerException naming the first one it cannot find, so a binding object exists
 * only when all three views were found.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class AdSplashDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPopupadClose;

  @NonNull
  public final LinearLayout linearlayout;

  @NonNull
  public final WebView wvPopupadAd;

  private AdSplashDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnPopupadClose, @NonNull LinearLayout linearlayout,
      @NonNull WebView wvPopupadAd) {
    this.rootView = rootView;
    this.btnPopupadClose = btnPopupadClose;
    this.linearlayout = linearlayout;
    this.wvPopupadAd = wvPopupadAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdSplashDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdSplashDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for it. Attaching
    // happens in the next step because inflating with attach on would return the parent, not the
    // new root that bind needs. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.ad_splash_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdSplashDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so after a break it still names the missing view. For
    // example, it stays R.id.linearlayout when the button is found but the inner layout is not.
    missingId: {
      id = R.id.btn_popupad_close;
      Button btnPopupadClose = ViewBindings.findChildViewById(rootView, id);
      if (btnPopupadClose == null) {
        break missingId;
      }

      id = R.id.linearlayout;
      LinearLayout linearlayout = ViewBindings.findChildViewById(rootView, id);
      if (linearlayout == null) {
        break missingId;
      }

      id = R.id.wv_popupad_ad;
      WebView wvPopupadAd = ViewBindings.findChildViewById(rootView, id);
      if (wvPopupadAd == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a LinearLayout, and only after
      // all three lookups succeed.
      return new AdSplashDialogBinding((LinearLayout) rootView, btnPopupadClose, linearlayout,
          wvPopupadAd);
    }
    // getResourceName gives the full name in package:type/entry form, and that is what the message
    // shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
