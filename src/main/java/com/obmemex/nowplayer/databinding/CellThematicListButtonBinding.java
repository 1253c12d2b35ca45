/*
 * Binds the cell_thematic_list_button layout: a ConstraintLayout root, which also serves as the
 * container field, holding a single TextView under btn. inflate delegates to bind, which looks up
 * only btn and throws with its name if it is missing.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellThematicListButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btn;

  /**
   * Same object as the root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout container;

  private CellThematicListButtonBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btn,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.btn = btn;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellThematicListButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellThematicListButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root; attaching follows and then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_thematic_list_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellThematicListButtonBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its ID for the error below.
    int id;
    missingId: {
      id = R.id.btn;
      TextView btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      // Taken from the root rather than by ID lookup, so it can never trigger the missing-view
      // error; only a root that is not a ConstraintLayout fails here, with ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new CellThematicListButtonBinding((ConstraintLayout) rootView, btn, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
