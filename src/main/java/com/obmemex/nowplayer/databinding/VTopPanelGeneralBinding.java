/*
 * Binds the v_top_panel_general layout, a RelativeLayout with a menu ImageView, a profile
 * FrameLayout and a V_Profile_Icon, to typed fields. An inflate call creates the panel, adds it to
 * the parent when requested, and passes the new panel to bind. bind resolves the three children in
 * a fixed order and stops at the first missing one. It then turns that id into the resource name
 * in the thrown message.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.settings.V_Profile_Icon;

public final class VTopPanelGeneralBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final FrameLayout btnProfile;

  @NonNull
  public final V_Profile_Icon viewProfileIcon;

  private VTopPanelGeneralBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnMenu,
      @NonNull FrameLayout btnProfile, @NonNull V_Profile_Icon viewProfileIcon) {
    this.rootView = rootView;
    this.btnMenu = btnMenu;
    this.btnProfile = btnProfile;
    this.viewProfileIcon = viewProfileIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VTopPanelGeneralBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached panel; the caller must add getRoot to a container to show it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VTopPanelGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag defers attachment to the addView below, so the returned binding always wraps
    // the inflated panel.
    View root = inflater.inflate(R.layout.v_top_panel_general, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VTopPanelGeneralBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_menu;
      ImageView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btn_profile;
      FrameLayout btnProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnProfile == null) {
        break missingId;
      }

      id = R.id.view_profile_icon;
      V_Profile_Icon viewProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewProfileIcon == null) {
        break missingId;
      }

      return new VTopPanelGeneralBinding((RelativeLayout) rootView, btnMenu, btnProfile,
          viewProfileIcon);
    }
    // If btn_menu and btn_profile resolve but view_profile_icon does not, id equals
    // R.id.view_profile_icon and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
