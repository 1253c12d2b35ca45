/*
 * Inflates the cell_epg_othertime_title layout, or wraps an existing copy, and exposes its
 * RelativeLayout root with tvProgramSponsor and tvTitle. bind resolves the two TextViews below the
 * root in that order. An instance is created only once both are found.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellEpgOthertimeTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvProgramSponsor;

  @NonNull
  public final TextView tvTitle;

  private CellEpgOthertimeTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvProgramSponsor, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvProgramSponsor = tvProgramSponsor;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellEpgOthertimeTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellEpgOthertimeTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the root itself. The root is added to the parent
    // afterwards, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_epg_othertime_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellEpgOthertimeTitleBinding bind(@NonNull View rootView) {
    // The id of the current lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_program_sponsor;
      // The sponsor view is looked up first, so if both views are missing the error names
      // tv_program_sponsor.
      TextView tvProgramSponsor = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramSponsor == null) {
        break missingId;
      }

      id = R.id.tv_title;
      // Reached only after the sponsor view was found, and id now holds R.id.tv_title for the
      // error lines.
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new CellEpgOthertimeTitleBinding((RelativeLayout) rootView, tvProgramSponsor,
          tvTitle);
    }
    // getResourceName turns the int id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
