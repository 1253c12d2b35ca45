/*
 * Holds the two TextViews of a detail row, a title and a content text, under a LinearLayout root.
 * inflate creates the row and calls bind. bind resolves the content view first and the title
 * second, and the first missing one stops binding. It reports a NullPointerException carrying that
 * id's resource name.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * Detail row layout.
 */
public final class VDetailRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required child with id tv_row_content.
   */
  @NonNull
  public final TextView tvRowContent;

  @NonNull
  public final TextView tvRowTitle;

  private VDetailRowBinding(@NonNull LinearLayout rootView, @NonNull TextView tvRowContent,
      @NonNull TextView tvRowTitle) {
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
  public static VDetailRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VDetailRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false so that root is the row itself. The optional addView afterwards
    // attaches it, and it throws if parent is null.
    View root = inflater.inflate(R.layout.v_detail_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VDetailRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Content is checked before title, so a row lacking both reports tv_row_content.
      id = R.id.tv_row_content;
      TextView tvRowContent = ViewBindings.findChildViewById(rootView, id);
      if (tvRowContent == null) {
        break missingId;
      }

      id = R.id.tv_row_title;
      TextView tvRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRowTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type fails with ClassCastException rather than
      // the missing-view error.
      return new VDetailRowBinding((LinearLayout) rootView, tvRowContent, tvRowTitle);
    }
    // The break leaves id holding the failing lookup's value. If only tv_row_title is missing, the
    // message ends with a name ending in id/tv_row_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
