/*
 * Ties the cell_profile layout to typed fields. inflate loads the layout and hands its root to
 * bind. bind finds the name text, the edit image and a V_Profile_Icon view, and takes the root
 * itself as the cell. A missing view ends in a NullPointerException carrying that view's resource
 * name; a root of the wrong type ends in a ClassCastException.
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
import com.obmemex.nowplayer.view.settings.V_Profile_Icon;

public final class CellProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvProfileName;

  /**
   * Same object as rootView; bind casts the root once for each of the two fields.
   */
  @NonNull
  public final LinearLayout vCell;

  @NonNull
  public final ImageView vEdit;

  @NonNull
  public final V_Profile_Icon viewProfileIcon;

  private CellProfileBinding(@NonNull LinearLayout rootView, @NonNull TextView tvProfileName,
      @NonNull LinearLayout vCell, @NonNull ImageView vEdit,
      @NonNull V_Profile_Icon viewProfileIcon) {
    this.rootView = rootView;
    this.tvProfileName = tvProfileName;
    this.vCell = vCell;
    this.vEdit = vEdit;
    this.viewProfileIcon = viewProfileIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds root to parent only when asked, so parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.cell_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The order is tv_profile_name, v_edit, view_profile_icon, and the first of these that is
    // missing is the one reported.
    missingId: {
      id = R.id.tv_profile_name;
      TextView tvProfileName = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileName == null) {
        break missingId;
      }

      // This cast comes between lookups, so a root that is not a LinearLayout throws
      // ClassCastException before v_edit or view_profile_icon is ever checked.
      LinearLayout vCell = (LinearLayout) rootView;

      id = R.id.v_edit;
      ImageView vEdit = ViewBindings.findChildViewById(rootView, id);
      if (vEdit == null) {
        break missingId;
      }

      id = R.id.view_profile_icon;
      // The result is assigned as a V_Profile_Icon, so a view of another type under this id makes
      // the assignment throw ClassCastException instead of reaching the null check.
      V_Profile_Icon viewProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewProfileIcon == null) {
        break missingId;
      }

      return new CellProfileBinding((LinearLayout) rootView, tvProfileName, vCell, vEdit,
          viewProfileIcon);
    }
    // Only reached through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
