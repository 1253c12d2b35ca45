/*
 * Ties the cell_player_option layout to typed fields. inflate loads the layout and passes its root
 * to bind. bind looks up the checkmark image and the title text, uses the root itself as the cell,
 * and wraps all three. If either lookup fails, bind throws a NullPointerException naming the
 * missing id.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellPlayerOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCheckmark;

  @NonNull
  public final TextView tvTitle;

  /**
   * Same object as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final LinearLayout vCell;

  private CellPlayerOptionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCheckmark,
      @NonNull TextView tvTitle, @NonNull LinearLayout vCell) {
    this.rootView = rootView;
    this.ivCheckmark = ivCheckmark;
    this.tvTitle = tvTitle;
    this.vCell = vCell;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPlayerOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPlayerOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, and the root is added by hand only on request, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.cell_player_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPlayerOptionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // iv_checkmark is searched before tv_title, so when both are missing the message names
    // iv_checkmark.
    missingId: {
      id = R.id.iv_checkmark;
      ImageView ivCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckmark == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Not searched for: the root serves as the cell. This cast, like the one below it, requires
      // a LinearLayout root and throws ClassCastException otherwise.
      LinearLayout vCell = (LinearLayout) rootView;

      return new CellPlayerOptionBinding((LinearLayout) rootView, ivCheckmark, tvTitle, vCell);
    }
    // Only a break reaches here; id still holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
