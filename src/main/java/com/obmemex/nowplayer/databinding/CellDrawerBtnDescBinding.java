/*
 * Binds the cell_drawer_btn_desc layout. inflate creates the view tree and passes its root to
 * bind, which looks up the description text, icon and title by ID and returns an object holding
 * them with the root. A missing view makes bind throw instead of returning a partial binding.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellDrawerBtnDescBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cellDrawerBtnDesc;

  @NonNull
  public final ImageView cellDrawerBtnIcon;

  @NonNull
  public final TextView cellDrawerBtnTitle;

  private CellDrawerBtnDescBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cellDrawerBtnDesc, @NonNull ImageView cellDrawerBtnIcon,
      @NonNull TextView cellDrawerBtnTitle) {
    this.rootView = rootView;
    this.cellDrawerBtnDesc = cellDrawerBtnDesc;
    this.cellDrawerBtnIcon = cellDrawerBtnIcon;
    this.cellDrawerBtnTitle = cellDrawerBtnTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellDrawerBtnDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellDrawerBtnDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still uses parent for layout parameters; the view is
    // added afterwards, and only when asked, so parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.cell_drawer_btn_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellDrawerBtnDescBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id at the first missing view in this
    // order, which is the one named in the exception.
    missingId: {
      id = R.id.cell_drawer_btn_desc;
      TextView cellDrawerBtnDesc = ViewBindings.findChildViewById(rootView, id);
      if (cellDrawerBtnDesc == null) {
        break missingId;
      }

      id = R.id.cell_drawer_btn_icon;
      ImageView cellDrawerBtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (cellDrawerBtnIcon == null) {
        break missingId;
      }

      id = R.id.cell_drawer_btn_title;
      TextView cellDrawerBtnTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellDrawerBtnTitle == null) {
        break missingId;
      }

      // The layout's root must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new CellDrawerBtnDescBinding((RelativeLayout) rootView, cellDrawerBtnDesc,
          cellDrawerBtnIcon, cellDrawerBtnTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
