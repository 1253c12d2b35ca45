/*
 * Binds the f_mynow_saved layout: a RelativeLayout root holding lvItems, tvNoU3 and wvEmpty.
 * inflate creates the view and passes it to bind, which finds all three children by ID and only
 * then builds the binding, so its fields are never null.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FMynowSavedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView lvItems;

  @NonNull
  public final TextView tvNoU3;

  @NonNull
  public final WebView wvEmpty;

  private FMynowSavedBinding(@NonNull RelativeLayout rootView, @NonNull ListView lvItems,
      @NonNull TextView tvNoU3, @NonNull WebView wvEmpty) {
    this.rootView = rootView;
    this.lvItems = lvItems;
    this.tvNoU3 = tvNoU3;
    this.wvEmpty = wvEmpty;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FMynowSavedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach the view. It is added to parent here only when
   * attachToParent is true.
   */
  @NonNull
  public static FMynowSavedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.f_mynow_saved, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FMynowSavedBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run lv_items, then tv_no_u3, then wv_empty. The first null result leaves the block
    // with id still set to that ID and skips the later lookups.
    missingId: {
      id = R.id.lv_items;
      ListView lvItems = ViewBindings.findChildViewById(rootView, id);
      if (lvItems == null) {
        break missingId;
      }

      id = R.id.tv_no_u3;
      TextView tvNoU3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNoU3 == null) {
        break missingId;
      }

      id = R.id.wv_empty;
      WebView wvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (wvEmpty == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. Any other type fails this cast with ClassCastException
      // even when all three children exist.
      return new FMynowSavedBinding((RelativeLayout) rootView, lvItems, tvNoU3, wvEmpty);
    }
    // Turns the failed int ID into its resource name before throwing NullPointerException; for
    // example, a missing wv_empty yields a message ending in that full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
