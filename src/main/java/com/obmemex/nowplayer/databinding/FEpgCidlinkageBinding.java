/*
 * Binds the f_epg_cidlinkage layout to typed view references. inflate turns the layout resource
 * into a view tree and always passes it on to bind. bind finds a back button, a background image,
 * an item list and a title text below the root, then stores them together with the root
 * RelativeLayout. The one-argument inflate forwards with no parent and no attaching, so the caller
 * adds the root where it is needed.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FEpgCidlinkageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ListView lvItems;

  @NonNull
  public final TextView tvTitle;

  private FEpgCidlinkageBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
      @NonNull ImageView ivBg, @NonNull ListView lvItems, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.ivBg = ivBg;
    this.lvItems = lvItems;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FEpgCidlinkageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FEpgCidlinkageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attaching set to false lets the inflater build the root's layout params
    // from the parent without adding it; the add happens only in the branch below.
    View root = inflater.inflate(R.layout.f_epg_cidlinkage, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FEpgCidlinkageBinding bind(@NonNull View rootView) {
    // The first missing view breaks out and its id is reported.
    int id;
    missingId: {
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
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

      // The root itself is cast, so bind succeeds only on a tree whose root is a RelativeLayout;
      // any other root throws ClassCastException.
      return new FEpgCidlinkageBinding((RelativeLayout) rootView, btnBack, ivBg, lvItems, tvTitle);
    }
    // id still holds the last id looked up. If iv_bg is absent, btn_back has already passed and
    // the message names iv_bg, resolved to its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
