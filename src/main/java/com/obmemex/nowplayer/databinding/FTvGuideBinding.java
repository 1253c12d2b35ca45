/*
 * Binds the f_tv_guide layout: a RelativeLayout root with three RelativeLayout containers, a
 * ListView, a QuickScroll, a TextView and a WebView, each held in a final public field. inflate
 * creates the view tree from the layout and forwards it to bind. bind resolves all seven children
 * by ID in a fixed order and either returns a fully populated holder or throws, so no field is
 * null once construction succeeds.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.helper.quickscroller.QuickScroll;

public final class FTvGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout containerDropdownChannel;

  @NonNull
  public final RelativeLayout containerDropdownDate;

  @NonNull
  public final RelativeLayout containerSvTime;

  @NonNull
  public final ListView lvItems;

  @NonNull
  public final QuickScroll quickscroll;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView wvNoFav;

  /**
   * Private so that instances only come from bind, after every child has been checked non-null.
   */
  private FTvGuideBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerDropdownChannel,
      @NonNull RelativeLayout containerDropdownDate, @NonNull RelativeLayout containerSvTime,
      @NonNull ListView lvItems, @NonNull QuickScroll quickscroll, @NonNull TextView tvTitle,
      @NonNull WebView wvNoFav) {
    this.rootView = rootView;
    this.containerDropdownChannel = containerDropdownChannel;
    this.containerDropdownDate = containerDropdownDate;
    this.containerSvTime = containerSvTime;
    this.lvItems = lvItems;
    this.quickscroll = quickscroll;
    this.tvTitle = tvTitle;
    this.wvNoFav = wvNoFav;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FTvGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FTvGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent only supplies layout params; attaching is
    // left to the flag, which requires a non-null parent when true.
    View root = inflater.inflate(R.layout.f_tv_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FTvGuideBinding bind(@NonNull View rootView) {
    int id;
    // Each step overwrites id before its lookup, so on the first null the break carries that
    // view's ID out. For example, if the three containers exist but lv_items does not, id is
    // R.id.lv_items and the message names it; later views are not searched once one is missing.
    missingId: {
      id = R.id.container_dropdown_channel;
      RelativeLayout containerDropdownChannel = ViewBindings.findChildViewById(rootView, id);
      if (containerDropdownChannel == null) {
        break missingId;
      }

      id = R.id.container_dropdown_date;
      RelativeLayout containerDropdownDate = ViewBindings.findChildViewById(rootView, id);
      if (containerDropdownDate == null) {
        break missingId;
      }

      id = R.id.container_sv_time;
      RelativeLayout containerSvTime = ViewBindings.findChildViewById(rootView, id);
      if (containerSvTime == null) {
        break missingId;
      }

      id = R.id.lv_items;
      ListView lvItems = ViewBindings.findChildViewById(rootView, id);
      if (lvItems == null) {
        break missingId;
      }

      id = R.id.quickscroll;
      // The result is assigned to the declared QuickScroll type, so a view with this ID of another
      // class fails here with ClassCastException rather than taking the missing-view path.
      QuickScroll quickscroll = ViewBindings.findChildViewById(rootView, id);
      if (quickscroll == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.wv_no_fav;
      WebView wvNoFav = ViewBindings.findChildViewById(rootView, id);
      if (wvNoFav == null) {
        break missingId;
      }

      return new FTvGuideBinding((RelativeLayout) rootView, containerDropdownChannel,
          containerDropdownDate, containerSvTime, lvItems, quickscroll, tvTitle, wvNoFav);
    }
    // getResourceName gives the qualified name, such as package:id/wv_no_fav, for the ID left in
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
