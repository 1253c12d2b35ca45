/*
 * Gives typed access to the f_epg_cidlinkage_tab layout. inflate builds the view tree and hands it
 * to bind, which requires nine views below the root: the back button, the watchlist image button,
 * two images, an info row, the item list and three text fields. bind stores them with the root
 * RelativeLayout as final fields, so a holder reaches each view directly instead of searching by
 * id. getRoot returns that same root, which is the view to place on screen.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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

public final class FEpgCidlinkageTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  /**
   * Typed as ImageButton, unlike the plain Button used for back; the layout's view with this id
   * must be an ImageButton or a subclass, or the typed assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ImageButton ibWatchlist;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final ListView lvItems;

  @NonNull
  public final TextView tvCaption;

  @NonNull
  public final TextView tvProgramTitle;

  @NonNull
  public final TextView tvTitle;

  private FEpgCidlinkageTabBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
      @NonNull ImageButton ibWatchlist, @NonNull ImageView ivBg, @NonNull ImageView ivLogo,
      @NonNull LinearLayout llInfo, @NonNull ListView lvItems, @NonNull TextView tvCaption,
      @NonNull TextView tvProgramTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.ibWatchlist = ibWatchlist;
    this.ivBg = ivBg;
    this.ivLogo = ivLogo;
    this.llInfo = llInfo;
    this.lvItems = lvItems;
    this.tvCaption = tvCaption;
    this.tvProgramTitle = tvProgramTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FEpgCidlinkageTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FEpgCidlinkageTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching is decided separately
    // below.
    View root = inflater.inflate(R.layout.f_epg_cidlinkage_tab, parent, false);
    // Calling this with attachToParent true and a null parent fails at addView with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FEpgCidlinkageTabBinding bind(@NonNull View rootView) {
    // The first missing view breaks out and its id is reported.
    int id;
    // Lookups run in field order. Reordering them changes which id is named when several are
    // missing, not whether bind fails.
    missingId: {
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.ib_watchlist;
      ImageButton ibWatchlist = ViewBindings.findChildViewById(rootView, id);
      if (ibWatchlist == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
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

      id = R.id.lv_items;
      ListView lvItems = ViewBindings.findChildViewById(rootView, id);
      if (lvItems == null) {
        break missingId;
      }

      id = R.id.tv_caption;
      TextView tvCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvCaption == null) {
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

      // Every local here is non-null, because each lookup above broke out on null; the cast needs
      // a RelativeLayout root.
      return new FEpgCidlinkageTabBinding((RelativeLayout) rootView, btnBack, ibWatchlist, ivBg,
          ivLogo, llInfo, lvItems, tvCaption, tvProgramTitle, tvTitle);
    }
    // For a tree with neither tv_caption nor tv_title, the break happens at tv_caption, so only
    // that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
