/*
 * Gives typed access to the eight child views of one cell_tvguide_channel_tab layout, among them a
 * CHScrollView, two RelativeLayouts and a LinearLayout. Both inflate overloads inflate the layout
 * and hand its root to bind. bind looks up every child id under that root in a fixed order and
 * builds the binding only if all are present; a missing child makes it throw with that child's
 * resource name instead. The fields are final, so one binding belongs to one view tree.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.cell.CHScrollView;

public final class CellTvguideChannelTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout containerChannelFavourite;

  @NonNull
  public final LinearLayout containerChannelPrograms;

  /**
   * Typed as CHScrollView, so the view found at item_scroll_item must be of that class; any other
   * class fails the assignment in bind with a ClassCastException.
   */
  @NonNull
  public final CHScrollView itemScrollItem;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RelativeLayout rlChannelLoading;

  @NonNull
  public final TextView tvChannelId;

  @NonNull
  public final TextView tvFree;

  @NonNull
  public final TextView tvNoProgram;

  /**
   * Private so that every instance comes from bind, with all eight views already confirmed
   * non-null.
   */
  private CellTvguideChannelTabBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerChannelFavourite,
      @NonNull LinearLayout containerChannelPrograms, @NonNull CHScrollView itemScrollItem,
      @NonNull ImageView ivIcon, @NonNull RelativeLayout rlChannelLoading,
      @NonNull TextView tvChannelId, @NonNull TextView tvFree, @NonNull TextView tvNoProgram) {
    this.rootView = rootView;
    this.containerChannelFavourite = containerChannelFavourite;
    this.containerChannelPrograms = containerChannelPrograms;
    this.itemScrollItem = itemScrollItem;
    this.ivIcon = ivIcon;
    this.rlChannelLoading = rlChannelLoading;
    this.tvChannelId = tvChannelId;
    this.tvFree = tvFree;
    this.tvNoProgram = tvNoProgram;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTvguideChannelTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the result is a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTvguideChannelTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind inspects;
    // attaching is handled separately below.
    View root = inflater.inflate(R.layout.cell_tvguide_channel_tab, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids from container_channel_favourite through tv_no_program in the order written. If,
   * say, only tv_free is absent, the first six lookups succeed, the seventh breaks out, and
   * tv_no_program is never checked.
   */
  @NonNull
  public static CellTvguideChannelTabBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.container_channel_favourite;
      RelativeLayout containerChannelFavourite = ViewBindings.findChildViewById(rootView, id);
      if (containerChannelFavourite == null) {
        break missingId;
      }

      id = R.id.container_channel_programs;
      LinearLayout containerChannelPrograms = ViewBindings.findChildViewById(rootView, id);
      if (containerChannelPrograms == null) {
        break missingId;
      }

      id = R.id.item_scroll_item;
      CHScrollView itemScrollItem = ViewBindings.findChildViewById(rootView, id);
      if (itemScrollItem == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.rl_channel_loading;
      RelativeLayout rlChannelLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlChannelLoading == null) {
        break missingId;
      }

      id = R.id.tv_channel_id;
      TextView tvChannelId = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelId == null) {
        break missingId;
      }

      id = R.id.tv_free;
      TextView tvFree = ViewBindings.findChildViewById(rootView, id);
      if (tvFree == null) {
        break missingId;
      }

      id = R.id.tv_no_program;
      TextView tvNoProgram = ViewBindings.findChildViewById(rootView, id);
      if (tvNoProgram == null) {
        break missingId;
      }

      // The root's type is not checked before this point, so a non-RelativeLayout root fails here
      // with a ClassCastException.
      return new CellTvguideChannelTabBinding((RelativeLayout) rootView, containerChannelFavourite,
          containerChannelPrograms, itemScrollItem, ivIcon, rlChannelLoading, tvChannelId, tvFree,
          tvNoProgram);
    }
    // Converts the numeric id kept from the failed lookup into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
