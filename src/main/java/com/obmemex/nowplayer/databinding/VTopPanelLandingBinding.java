/*
 * Binds the v_top_panel_landing layout to typed fields for a menu ImageView, a profile
 * FrameLayout, a search ImageView and a V_Profile_Icon under a RelativeLayout root. inflate builds
 * a new panel, optionally adds it to a parent, and binds it. bind fetches the four children one
 * after another and raises a NullPointerException with the resource name of the first that is
 * absent.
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

public final class VTopPanelLandingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final FrameLayout btnProfile;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final V_Profile_Icon viewProfileIcon;

  private VTopPanelLandingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnMenu,
      @NonNull FrameLayout btnProfile, @NonNull ImageView btnSearch,
      @NonNull V_Profile_Icon viewProfileIcon) {
    this.rootView = rootView;
    this.btnMenu = btnMenu;
    this.btnProfile = btnProfile;
    this.btnSearch = btnSearch;
    this.viewProfileIcon = viewProfileIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VTopPanelLandingBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached panel with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VTopPanelLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the layout params here; the panel joins it through addView,
    // and only if attachToParent is true.
    View root = inflater.inflate(R.layout.v_top_panel_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VTopPanelLandingBinding bind(@NonNull View rootView) {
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

      // The search button is required, so a layout without btn_search fails here with its name in
      // the message.
      id = R.id.btn_search;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.view_profile_icon;
      V_Profile_Icon viewProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewProfileIcon == null) {
        break missingId;
      }

      // Reaching the constructor means all lookups succeeded; the RelativeLayout cast is the last
      // check and throws ClassCastException on any other root.
      return new VTopPanelLandingBinding((RelativeLayout) rootView, btnMenu, btnProfile, btnSearch,
          viewProfileIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
