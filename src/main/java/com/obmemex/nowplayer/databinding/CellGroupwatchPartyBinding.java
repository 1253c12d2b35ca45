/*
 * Inflates the cell_groupwatch_party layout, or wraps an existing copy, and exposes its
 * ConstraintLayout root, a V_Profile_Icon, two LinearLayouts and three TextViews. bind resolves
 * the children below the root one at a time in field order. The first that is absent ends the
 * search with a NullPointerException naming its id. relativeLayout2 is not searched for, because
 * it is the root itself.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.settings.V_Profile_Icon;

public final class CellGroupwatchPartyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final V_Profile_Icon ivPartyIcon;

  @NonNull
  public final LinearLayout llPartyInvite;

  @NonNull
  public final LinearLayout llPartyName;

  /**
   * Same object as rootView and getRoot.
   */
  @NonNull
  public final ConstraintLayout relativeLayout2;

  /**
   * Found by the framework id android.R.id.text1, not by an id from the app's own R class.
   */
  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView tvPartyHost;

  @NonNull
  public final TextView tvPartyName;

  private CellGroupwatchPartyBinding(@NonNull ConstraintLayout rootView,
      @NonNull V_Profile_Icon ivPartyIcon, @NonNull LinearLayout llPartyInvite,
      @NonNull LinearLayout llPartyName, @NonNull ConstraintLayout relativeLayout2,
      @NonNull TextView text1, @NonNull TextView tvPartyHost, @NonNull TextView tvPartyName) {
    this.rootView = rootView;
    this.ivPartyIcon = ivPartyIcon;
    this.llPartyInvite = llPartyInvite;
    this.llPartyName = llPartyName;
    this.relativeLayout2 = relativeLayout2;
    this.text1 = text1;
    this.tvPartyHost = tvPartyHost;
    this.tvPartyName = tvPartyName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellGroupwatchPartyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellGroupwatchPartyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because false is passed, the inflater returns the root itself for bind. attachToParent true
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_groupwatch_party, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGroupwatchPartyBinding bind(@NonNull View rootView) {
    // The id of the current lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_party_icon;
      // findChildViewById's generic result is assigned without a check here. A view with this id
      // but of a different class would raise ClassCastException at this point.
      V_Profile_Icon ivPartyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPartyIcon == null) {
        break missingId;
      }

      id = R.id.ll_party_invite;
      LinearLayout llPartyInvite = ViewBindings.findChildViewById(rootView, id);
      if (llPartyInvite == null) {
        break missingId;
      }

      id = R.id.ll_party_name;
      LinearLayout llPartyName = ViewBindings.findChildViewById(rootView, id);
      if (llPartyName == null) {
        break missingId;
      }

      // Taken as the root rather than looked up, since the search covers only descendants. The
      // cast fails if the root is not a ConstraintLayout.
      ConstraintLayout relativeLayout2 = (ConstraintLayout) rootView;

      // If this view is missing, the error lines resolve the framework id through the root's
      // resources, just as they do for the app ids.
      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.tv_party_host;
      TextView tvPartyHost = ViewBindings.findChildViewById(rootView, id);
      if (tvPartyHost == null) {
        break missingId;
      }

      id = R.id.tv_party_name;
      TextView tvPartyName = ViewBindings.findChildViewById(rootView, id);
      if (tvPartyName == null) {
        break missingId;
      }

      return new CellGroupwatchPartyBinding((ConstraintLayout) rootView, ivPartyIcon, llPartyInvite,
          llPartyName, relativeLayout2, text1, tvPartyHost, tvPartyName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
