/*
 * Binds the cell_sport_single_item layout, whose root is a RelativeLayout, to five views: an
 * expand/collapse ImageButton, an ExpandableTextView, a TextView under expandable_text, and texts
 * for the date and off-date. inflate creates the tree and delegates to bind. bind resolves the
 * five children by ID in order and throws, naming the first one missing.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.ExpandableTextView;

public final class CellSportSingleItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton expandCollapse;

  /**
   * ExpandableTextView is the app's own view class; the lookup only checks that a view with this
   * ID exists, and the assignment fails with ClassCastException if that view is of another class.
   */
  @NonNull
  public final ExpandableTextView expandTextView;

  /**
   * Looked up from the root independently of expandTextView; the binding does not check whether
   * this text sits inside that view.
   */
  @NonNull
  public final TextView expandableText;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvOffDate;

  private CellSportSingleItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton expandCollapse, @NonNull ExpandableTextView expandTextView,
      @NonNull TextView expandableText, @NonNull TextView tvDate, @NonNull TextView tvOffDate) {
    this.rootView = rootView;
    this.expandCollapse = expandCollapse;
    this.expandTextView = expandTextView;
    this.expandableText = expandableText;
    this.tvDate = tvDate;
    this.tvOffDate = tvOffDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSportSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSportSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment waits for the next step so the inflater returns the layout root, which bind
    // needs; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_sport_single_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSportSingleItemBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its ID for the error below.
    int id;
    // Lookup order decides which ID a failure reports, for example expand_text_view when the
    // ImageButton exists but the custom view does not.
    missingId: {
      id = R.id.expand_collapse;
      ImageButton expandCollapse = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapse == null) {
        break missingId;
      }

      id = R.id.expand_text_view;
      ExpandableTextView expandTextView = ViewBindings.findChildViewById(rootView, id);
      if (expandTextView == null) {
        break missingId;
      }

      id = R.id.expandable_text;
      TextView expandableText = ViewBindings.findChildViewById(rootView, id);
      if (expandableText == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_off_date;
      TextView tvOffDate = ViewBindings.findChildViewById(rootView, id);
      if (tvOffDate == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout.
      return new CellSportSingleItemBinding((RelativeLayout) rootView, expandCollapse,
          expandTextView, expandableText, tvDate, tvOffDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
