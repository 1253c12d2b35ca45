/*
 * Binds the f_tv_guide_tab layout, which has the same RelativeLayout root and children as the
 * guide layout plus a CHScrollView under item_scroll_title, eight children in all. inflate turns
 * the layout into a view tree and passes it to bind. bind looks up each child by ID in declaration
 * order, stops at the first one absent and throws with its resource name. Otherwise it returns a
 * holder whose final fields are all non-null, and each call builds a new holder.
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
import com.obmemex.nowplayer.view.cell.CHScrollView;

public final class FTvGuideTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout containerDropdownChannel;

  @NonNull
  public final RelativeLayout containerDropdownDate;

  @NonNull
  public final RelativeLayout containerSvTime;

  @NonNull
  public final CHScrollView itemScrollTitle;

  @NonNull
  public final ListView lvItems;

  @NonNull
  public final QuickScroll quickscroll;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView wvNoFav;

  /**
   * Only bind calls this, and only after every argument has passed its null check.
   */
  private FTvGuideTabBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerDropdownChannel,
      @NonNull RelativeLayout containerDropdownDate, @NonNull RelativeLayout containerSvTime,
      @NonNull CHScrollView itemScrollTitle, @NonNull ListView lvItems,
      @NonNull QuickScroll quickscroll, @NonNull TextView tvTitle, @NonNull WebView wvNoFav) {
    this.rootView = rootView;
    this.containerDropdownChannel = containerDropdownChannel;
    this.containerDropdownDate = containerDropdownDate;
    this.containerSvTime = containerSvTime;
    this.itemScrollTitle = itemScrollTitle;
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
  public static FTvGuideTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FTvGuideTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that attaching is decided by the flag below; with a true flag
    // the parent must be non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.f_tv_guide_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FTvGuideTabBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it names the view that was missing.
    // With item_scroll_title absent, the first three lookups pass, id becomes
    // R.id.item_scroll_title and the exception text ends in id/item_scroll_title.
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

      id = R.id.item_scroll_title;
      // Any view carrying this ID must be a CHScrollView, or the assignment fails with
      // ClassCastException instead of triggering the missing-view path.
      CHScrollView itemScrollTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemScrollTitle == null) {
        break missingId;
      }

      id = R.id.lv_items;
      ListView lvItems = ViewBindings.findChildViewById(rootView, id);
      if (lvItems == null) {
        break missingId;
      }

      id = R.id.quickscroll;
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

      // Casting the root throws ClassCastException when bind is handed a root that is not a
      // RelativeLayout.
      return new FTvGuideTabBinding((RelativeLayout) rootView, containerDropdownChannel,
          containerDropdownDate, containerSvTime, itemScrollTitle, lvItems, quickscroll, tvTitle,
          wvNoFav);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
