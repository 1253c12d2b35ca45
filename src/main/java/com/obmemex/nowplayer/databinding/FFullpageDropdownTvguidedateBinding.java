/*
 * Binds the f_fullpage_dropdown_tvguidedate layout, with the same views and types as
 * FFullpageDropdownBinding: a RelativeLayout root, a Button, a ListView and a TextView. Obtain it
 * from inflate, or from bind on an existing root. A returned instance always has all three
 * references set, because bind throws on the first missing one.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FFullpageDropdownTvguidedateBinding implements ViewBinding {
@NonNull
private final RelativeLayout rootView;

@NonNull
public final Button btnBack;

@NonNull
public final ListView lvItems;

@NonNull
public final TextView tvTitle;

private FFullpageDropdownTvguidedateBinding(@NonNull RelativeLayout rootView,
    @NonNull Button btnBack, @NonNull ListView lvItems, @NonNull TextView tvTitle) {
  this.rootView = rootView;
  this.btnBack = btnBack;
  this.lvItems = lvItems;
  this.tvTitle = tvTitle;
}

@Override
@NonNull
public RelativeLayout getRoot() {
  return rootView;
}

@NonNull
public static FFullpageDropdownTvguidedateBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static FFullpageDropdownTvguidedateBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // parent only supplies layout params here; the view is added separately so the inflater returns
  // the layout root. attachToParent true with a null parent fails at addView.
  View root = inflater.inflate(R.layout.f_fullpage_dropdown_tvguidedate, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FFullpageDropdownTvguidedateBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first missing view.
  int id;
  // Tries btn_back, lv_items and tv_title in turn, leaving the block at the first null with id set
  // to it.
  missingId: {
    id = R.id.btn_back;
    Button btnBack = ViewBindings.findChildViewById(rootView, id);
    if (btnBack == null) {
      break missingId;
    }

    id = R.id.lv_items;
    ListView lvItems = ViewBindings.findChildViewById(rootView, id);
    if (lvItems == null) {
      break missingId;
    }

    id = R.id.tv_title;
    TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
    if (tvTitle == null) {
      break missingId;
    }

    return new FFullpageDropdownTvguidedateBinding((RelativeLayout) rootView, btnBack, lvItems,
        tvTitle);
  }
  // If the missing id has no entry in the view's resources, getResourceName throws
  // Resources.NotFoundException instead of the NullPointerException below.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
