/*
 * Binds the f_mynow_saved_tab layout, whose RelativeLayout root holds four required children: a
 * grid, a text view, a plain View and a WebView. Both inflate overloads create the view without
 * letting the inflater attach it and pass it to bind. bind finds every child before building the
 * binding, and otherwise throws NullPointerException with the missing ID's resource name.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FMynowSavedTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed and looked up as a GridView, so callers get GridView methods through this field.
   */
  @NonNull
  public final GridView lvItems;

  @NonNull
  public final TextView tvNoU3;

  /**
   * Held as a plain View, so any view carrying this ID satisfies the lookup, whatever its
   * subclass.
   */
  @NonNull
  public final View vCenterLine;

  @NonNull
  public final WebView wvEmpty;

  private FMynowSavedTabBinding(@NonNull RelativeLayout rootView, @NonNull GridView lvItems,
      @NonNull TextView tvNoU3, @NonNull View vCenterLine, @NonNull WebView wvEmpty) {
    this.rootView = rootView;
    this.lvItems = lvItems;
    this.tvNoU3 = tvNoU3;
    this.vCenterLine = vCenterLine;
    this.wvEmpty = wvEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FMynowSavedTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FMynowSavedTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.f_mynow_saved_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FMynowSavedTabBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run in the order shown. When one returns null, the break skips the rest and
    // id still names the missing view for the message below.
    missingId: {
      id = R.id.lv_items;
      GridView lvItems = ViewBindings.findChildViewById(rootView, id);
      if (lvItems == null) {
        break missingId;
      }

      id = R.id.tv_no_u3;
      TextView tvNoU3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNoU3 == null) {
        break missingId;
      }

      id = R.id.v_center_line;
      View vCenterLine = ViewBindings.findChildViewById(rootView, id);
      if (vCenterLine == null) {
        break missingId;
      }

      id = R.id.wv_empty;
      WebView wvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (wvEmpty == null) {
        break missingId;
      }

      // Reached only when all four children were found. The root cast requires a RelativeLayout.
      return new FMynowSavedTabBinding((RelativeLayout) rootView, lvItems, tvNoU3, vCenterLine,
          wvEmpty);
    }
    // For example, if lv_items and tv_no_u3 are found but v_center_line is not, the exception
    // message carries the resource name of R.id.v_center_line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
