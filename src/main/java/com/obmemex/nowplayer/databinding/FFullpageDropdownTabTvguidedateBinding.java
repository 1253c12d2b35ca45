/*
 * Binds the f_fullpage_dropdown_tab_tvguidedate layout. It has the same ConstraintLayout root and
 * the same seven child ids and view types as FFullpageDropdownTabBinding, but is tied to its own
 * layout resource. inflate creates that layout and passes the root to bind. bind resolves every id
 * or throws with the first missing one, so callers get either a complete binding or an exception.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FFullpageDropdownTabTvguidedateBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

/**
 * A TextView rather than a Button, so only TextView methods are available without a cast.
 */
@NonNull
public final TextView btnBack;

@NonNull
public final Guideline glL;

@NonNull
public final Guideline glR;

@NonNull
public final ListView lvItems;

@NonNull
public final TextView tvTitle;

@NonNull
public final View vBg;

@NonNull
public final ImageView vBubbelTop;

/**
 * Assigns without checks. Only bind calls it, after all seven lookups have succeeded.
 */
private FFullpageDropdownTabTvguidedateBinding(@NonNull ConstraintLayout rootView,
    @NonNull TextView btnBack, @NonNull Guideline glL, @NonNull Guideline glR,
    @NonNull ListView lvItems, @NonNull TextView tvTitle, @NonNull View vBg,
    @NonNull ImageView vBubbelTop) {
  this.rootView = rootView;
  this.btnBack = btnBack;
  this.glL = glL;
  this.glR = glR;
  this.lvItems = lvItems;
  this.tvTitle = tvTitle;
  this.vBg = vBg;
  this.vBubbelTop = vBubbelTop;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

@NonNull
public static FFullpageDropdownTabTvguidedateBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

/**
 * Inflates without attaching so that the view handed to bind is this layout's root, not parent.
 * When attachToParent is true, parent must be non-null for addView.
 */
@NonNull
public static FFullpageDropdownTabTvguidedateBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.f_fullpage_dropdown_tab_tvguidedate, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FFullpageDropdownTabTvguidedateBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first missing view.
  int id;
  // The order of the lookups below sets which id the error reports. For example, with lv_items and
  // v_bubbel_top both missing, lv_items is reported because it is tried fourth.
  missingId: {
    id = R.id.btn_back;
    TextView btnBack = ViewBindings.findChildViewById(rootView, id);
    if (btnBack == null) {
      break missingId;
    }

    id = R.id.gl_l;
    Guideline glL = ViewBindings.findChildViewById(rootView, id);
    if (glL == null) {
      break missingId;
    }

    id = R.id.gl_r;
    Guideline glR = ViewBindings.findChildViewById(rootView, id);
    if (glR == null) {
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

    id = R.id.v_bg;
    View vBg = ViewBindings.findChildViewById(rootView, id);
    if (vBg == null) {
      break missingId;
    }

    id = R.id.v_bubbel_top;
    ImageView vBubbelTop = ViewBindings.findChildViewById(rootView, id);
    if (vBubbelTop == null) {
      break missingId;
    }

    return new FFullpageDropdownTabTvguidedateBinding((ConstraintLayout) rootView, btnBack, glL,
        glR, lvItems, tvTitle, vBg, vBubbelTop);
  }
  // Converts the int id to its resource name for the message. An id unknown to these resources
  // makes this call throw Resources.NotFoundException instead.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
