/*
 * Binds the v_top_panel_general_search layout, a RelativeLayout with menu and search ImageViews, a
 * profile FrameLayout and a V_Profile_Icon, to typed fields. Both inflate overloads end in bind on
 * the freshly inflated panel. bind looks up btn_menu, btn_profile, btn_search and
 * view_profile_icon in that order. Any absent child aborts the sequence and yields a
 * NullPointerException naming it.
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

public final class VTopPanelGeneralSearchBinding implements ViewBinding {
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

  private VTopPanelGeneralSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnMenu, @NonNull FrameLayout btnProfile, @NonNull ImageView btnSearch,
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
  public static VTopPanelGeneralSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VTopPanelGeneralSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.v_top_panel_general_search, parent, false);
    // Attaching is optional; with attachToParent true the parent must be non-null or addView
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VTopPanelGeneralSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step stores the id before searching, so a break leaves the failed id available to the
      // message below.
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

      // Constructed only once all four views are non-null; casting a root that is not a
      // RelativeLayout throws ClassCastException.
      return new VTopPanelGeneralSearchBinding((RelativeLayout) rootView, btnMenu, btnProfile,
          btnSearch, viewProfileIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
