/*
 * Ties the cell_npvr_series_item layout to typed fields. inflate loads the layout and hands its
 * root to bind. bind finds nine named descendants and either builds an instance holding all of
 * them or throws. An instance only keeps the references it was given and never searches again, so
 * its fields stay tied to the root they were found under.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellNpvrSeriesItemBinding implements ViewBinding {
  /**
   * Root of the layout and the value getRoot returns; every public field is a view found beneath
   * it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvEp;

  @NonNull
  public final TextView tvEventDate;

  @NonNull
  public final TextView tvNew;

  @NonNull
  public final TextView tvOffDate;

  @NonNull
  public final TextView tvSynopsis;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout vExpand;

  @NonNull
  public final LinearLayout vTitle;

  /**
   * Private, so bind is the only caller and passes a non-null view for every field once each
   * lookup has succeeded.
   */
  private CellNpvrSeriesItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvDuration,
      @NonNull TextView tvEp, @NonNull TextView tvEventDate, @NonNull TextView tvNew,
      @NonNull TextView tvOffDate, @NonNull TextView tvSynopsis, @NonNull TextView tvTitle,
      @NonNull LinearLayout vExpand, @NonNull LinearLayout vTitle) {
    this.rootView = rootView;
    this.tvDuration = tvDuration;
    this.tvEp = tvEp;
    this.tvEventDate = tvEventDate;
    this.tvNew = tvNew;
    this.tvOffDate = tvOffDate;
    this.tvSynopsis = tvSynopsis;
    this.tvTitle = tvTitle;
    this.vExpand = vExpand;
    this.vTitle = vTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellNpvrSeriesItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellNpvrSeriesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so root is the layout's own root rather than the parent,
    // while parent can still supply layout params. When attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.cell_npvr_series_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellNpvrSeriesItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order and the first null breaks out. For example, if tv_duration is
    // found but tv_ep is not, id holds R.id.tv_ep at the break, so the error names tv_ep even if
    // tv_title is also absent.
    missingId: {
      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_ep;
      TextView tvEp = ViewBindings.findChildViewById(rootView, id);
      if (tvEp == null) {
        break missingId;
      }

      id = R.id.tv_event_date;
      TextView tvEventDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEventDate == null) {
        break missingId;
      }

      id = R.id.tv_new;
      TextView tvNew = ViewBindings.findChildViewById(rootView, id);
      if (tvNew == null) {
        break missingId;
      }

      id = R.id.tv_off_date;
      TextView tvOffDate = ViewBindings.findChildViewById(rootView, id);
      if (tvOffDate == null) {
        break missingId;
      }

      id = R.id.tv_synopsis;
      TextView tvSynopsis = ViewBindings.findChildViewById(rootView, id);
      if (tvSynopsis == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_expand;
      LinearLayout vExpand = ViewBindings.findChildViewById(rootView, id);
      if (vExpand == null) {
        break missingId;
      }

      id = R.id.v_title;
      LinearLayout vTitle = ViewBindings.findChildViewById(rootView, id);
      if (vTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view. The cast needs a RelativeLayout root and
      // throws ClassCastException otherwise.
      return new CellNpvrSeriesItemBinding((RelativeLayout) rootView, tvDuration, tvEp,
          tvEventDate, tvNew, tvOffDate, tvSynopsis, tvTitle, vExpand, vTitle);
    }
    // Runs only after a break and turns the last id tried into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
