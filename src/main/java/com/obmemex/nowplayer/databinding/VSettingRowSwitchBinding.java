/*
 * Binds the v_setting_row_switch layout, a RelativeLayout holding an NPXSwitch and a title
 * TextView, to typed fields. inflate creates the row, adds it to the parent only on request, and
 * hands it to bind, which looks up the switch first and then the title.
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
import com.obmemex.nowplayer.view.share.NPXSwitch;

public final class VSettingRowSwitchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NPXSwitch swSetting;

  @NonNull
  public final TextView tvTitle;

  private VSettingRowSwitchBinding(@NonNull RelativeLayout rootView, @NonNull NPXSwitch swSetting,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.swSetting = swSetting;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VSettingRowSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VSettingRowSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false gives the row the parent's layout params without attaching
    // it, so the new row is what bind receives.
    View root = inflater.inflate(R.layout.v_setting_row_switch, parent, false);
    if (attachToParent) {
      // parent may be null only when attachToParent is false; otherwise addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VSettingRowSwitchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sw_setting;
      NPXSwitch swSetting = ViewBindings.findChildViewById(rootView, id);
      if (swSetting == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new VSettingRowSwitchBinding((RelativeLayout) rootView, swSetting, tvTitle);
    }
    // Reached only through a break, with id set to the view that was not found, for example
    // tv_title when sw_setting exists but the title does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
