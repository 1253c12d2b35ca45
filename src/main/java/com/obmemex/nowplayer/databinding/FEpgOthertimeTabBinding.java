/*
 * Connects the f_epg_othertime_tab layout to typed references. inflate produces the view tree and
 * always finishes in bind, which looks up nine views below the root in a fixed order: back button,
 * logo, two info rows, item list and four text fields. Only when every one is found does bind
 * build the object, so each public field is non-null for the object's whole life. getRoot hands
 * back the RelativeLayout that bind was given.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FEpgOthertimeTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final ImageView ivLogo;

  /**
   * llInfo and llInfoAdd are separate ids, both required to be LinearLayouts.
   */
  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llInfoAdd;

  @NonNull
  public final ListView lvItems;

  @NonNull
  public final TextView tvProgramSponsor;

  @NonNull
  public final TextView tvProgramTime;

  @NonNull
  public final TextView tvProgramTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so the only way to get an instance is through bind, which guarantees every argument
   * is non-null.
   */
  private FEpgOthertimeTabBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
      @NonNull ImageView ivLogo, @NonNull LinearLayout llInfo, @NonNull LinearLayout llInfoAdd,
      @NonNull ListView lvItems, @NonNull TextView tvProgramSponsor,
      @NonNull TextView tvProgramTime, @NonNull TextView tvProgramTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.ivLogo = ivLogo;
    this.llInfo = llInfo;
    this.llInfoAdd = llInfoAdd;
    this.lvItems = lvItems;
    this.tvProgramSponsor = tvProgramSponsor;
    this.tvProgramTime = tvProgramTime;
    this.tvProgramTitle = tvProgramTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FEpgOthertimeTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FEpgOthertimeTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the tree is not attached during inflation.
    View root = inflater.inflate(R.layout.f_epg_othertime_tab, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FEpgOthertimeTabBinding bind(@NonNull View rootView) {
    // The first missing view breaks out and its id is reported.
    int id;
    // Each step records id before its lookup, so a break always leaves id pointing at the view
    // that was not found.
    missingId: {
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ll_info;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.ll_info_add;
      LinearLayout llInfoAdd = ViewBindings.findChildViewById(rootView, id);
      if (llInfoAdd == null) {
        break missingId;
      }

      id = R.id.lv_items;
      ListView lvItems = ViewBindings.findChildViewById(rootView, id);
      if (lvItems == null) {
        break missingId;
      }

      id = R.id.tv_program_sponsor;
      TextView tvProgramSponsor = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramSponsor == null) {
        break missingId;
      }

      id = R.id.tv_program_time;
      TextView tvProgramTime = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramTime == null) {
        break missingId;
      }

      id = R.id.tv_program_title;
      TextView tvProgramTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast requires the root to be a
      // RelativeLayout.
      return new FEpgOthertimeTabBinding((RelativeLayout) rootView, btnBack, ivLogo, llInfo,
          llInfoAdd, lvItems, tvProgramSponsor, tvProgramTime, tvProgramTitle, tvTitle);
    }
    // Example: a layout lacking tv_program_sponsor passes the first five lookups, breaks at the
    // sixth and reports tv_program_sponsor; later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
