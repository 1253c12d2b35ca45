/*
 * Binds the v_tag_row layout, a LinearLayout with a title TextView and an AppCompatTextView for
 * content, to typed fields. Each inflate overload builds a new row, attaches it to a parent only
 * when asked, and binds the row itself. bind resolves the content view first, then the title, and
 * throws on the first missing id.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VTagRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvRowContent;

  @NonNull
  public final TextView tvRowTitle;

  private VTagRowBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvRowContent, @NonNull TextView tvRowTitle) {
    this.rootView = rootView;
    this.tvRowContent = tvRowContent;
    this.tvRowTitle = tvRowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VTagRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload producing an unattached row without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VTagRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.v_tag_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding the inflated row instead of the parent keeps the lookups scoped to this row, even
    // when the parent holds other rows with the same ids.
    return bind(root);
  }

  @NonNull
  public static VTagRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_row_content;
      AppCompatTextView tvRowContent = ViewBindings.findChildViewById(rootView, id);
      if (tvRowContent == null) {
        break missingId;
      }

      id = R.id.tv_row_title;
      TextView tvRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRowTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout happens last; a root of another type throws ClassCastException
      // instead of the missing-view error.
      return new VTagRowBinding((LinearLayout) rootView, tvRowContent, tvRowTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
