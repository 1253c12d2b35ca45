/*
 * Binds the f_fullpage_dropdown layout: a RelativeLayout root holding a back Button, a ListView
 * and a title TextView. inflate builds the layout and hands its root to bind, while bind alone can
 * wrap a view inflated elsewhere. Either way, a returned instance has all three references
 * non-null; otherwise bind throws, naming the first missing id.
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

public final class FFullpageDropdownBinding implements ViewBinding {
@NonNull
private final RelativeLayout rootView;

@NonNull
public final Button btnBack;

@NonNull
public final ListView lvItems;

@NonNull
public final TextView tvTitle;

private FFullpageDropdownBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
    @NonNull ListView lvItems, @NonNull TextView tvTitle) {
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
public static FFullpageDropdownBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static FFullpageDropdownBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflated unattached, with parent given only for layout params, so the returned root is the
  // layout's own root and not parent. The optional addView then needs a non-null parent.
  View root = inflater.inflate(R.layout.f_fullpage_dropdown, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FFullpageDropdownBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first missing view.
  int id;
  // Checks run btn_back, lv_items, then tv_title. If lv_items and tv_title are both absent, the
  // error names lv_items.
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

    return new FFullpageDropdownBinding((RelativeLayout) rootView, btnBack, lvItems, tvTitle);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
