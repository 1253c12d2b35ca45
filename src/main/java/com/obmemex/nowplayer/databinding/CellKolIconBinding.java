/*
 * Inflates the cell_kol_icon layout, or wraps an existing copy. It exposes the FrameLayout root,
 * two MaterialCardViews, an inner FrameLayout, an AppCompatImageView and two TextViews. bind
 * resolves the six children below the root in field order and builds the binding only once all are
 * found. Otherwise it throws a NullPointerException naming the first missing id. vKol is not
 * searched for, because it is the root itself.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.obmemex.nowplayer.R;

public final class CellKolIconBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView btnJoin;

  @NonNull
  public final MaterialCardView cellBorder;

  /**
   * A descendant found by R.id.icon_kol, so it is a different FrameLayout from the root and from
   * vKol.
   */
  @NonNull
  public final FrameLayout iconKol;

  @NonNull
  public final AppCompatImageView ivKol;

  @NonNull
  public final TextView tvJoin;

  @NonNull
  public final TextView tvKolName;

  /**
   * Same object as rootView and getRoot.
   */
  @NonNull
  public final FrameLayout vKol;

  private CellKolIconBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView btnJoin,
      @NonNull MaterialCardView cellBorder, @NonNull FrameLayout iconKol,
      @NonNull AppCompatImageView ivKol, @NonNull TextView tvJoin, @NonNull TextView tvKolName,
      @NonNull FrameLayout vKol) {
    this.rootView = rootView;
    this.btnJoin = btnJoin;
    this.cellBorder = cellBorder;
    this.iconKol = iconKol;
    this.ivKol = ivKol;
    this.tvJoin = tvJoin;
    this.tvKolName = tvKolName;
    this.vKol = vKol;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellKolIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellKolIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the root for bind. The root is added to parent
    // separately, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_kol_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellKolIconBinding bind(@NonNull View rootView) {
    // The id of the current lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_join;
      // This is the first lookup, so if btn_join is missing, none of the later ids are checked
      // before the error.
      MaterialCardView btnJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      id = R.id.cell_border;
      MaterialCardView cellBorder = ViewBindings.findChildViewById(rootView, id);
      if (cellBorder == null) {
        break missingId;
      }

      id = R.id.icon_kol;
      FrameLayout iconKol = ViewBindings.findChildViewById(rootView, id);
      if (iconKol == null) {
        break missingId;
      }

      id = R.id.iv_kol;
      // Typed as AppCompatImageView, so a plain ImageView with this id would fail the assignment
      // with ClassCastException.
      AppCompatImageView ivKol = ViewBindings.findChildViewById(rootView, id);
      if (ivKol == null) {
        break missingId;
      }

      id = R.id.tv_join;
      TextView tvJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvJoin == null) {
        break missingId;
      }

      id = R.id.tv_kol_name;
      TextView tvKolName = ViewBindings.findChildViewById(rootView, id);
      if (tvKolName == null) {
        break missingId;
      }

      // Taken after all lookups and not searched for, because findChildViewById covers only
      // descendants. The cast fails if the root is not a FrameLayout.
      FrameLayout vKol = (FrameLayout) rootView;

      return new CellKolIconBinding((FrameLayout) rootView, btnJoin, cellBorder, iconKol, ivKol,
          tvJoin, tvKolName, vKol);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
