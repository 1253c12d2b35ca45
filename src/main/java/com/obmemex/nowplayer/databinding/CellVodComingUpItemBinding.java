/*
 * Binds one cell_vod_coming_up_item layout, exposing two TextViews and a LinearLayout as final
 * fields beside the RelativeLayout root. The inflate overloads inflate the layout and pass its
 * root to bind. bind looks up tv_ep, tv_title and v_title in that order and builds the binding
 * only if all three are found.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellVodComingUpItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvEp;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout vTitle;

  private CellVodComingUpItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvEp,
      @NonNull TextView tvTitle, @NonNull LinearLayout vTitle) {
    this.rootView = rootView;
    this.tvEp = tvEp;
    this.tvTitle = tvTitle;
    this.vTitle = vTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellVodComingUpItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellVodComingUpItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root that bind needs; attaching is done
    // by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_vod_coming_up_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With tv_ep found but tv_title missing, the break leaves id at tv_title, so the message names
   * it and v_title is never checked.
   */
  @NonNull
  public static CellVodComingUpItemBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.tv_ep;
      TextView tvEp = ViewBindings.findChildViewById(rootView, id);
      if (tvEp == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_title;
      LinearLayout vTitle = ViewBindings.findChildViewById(rootView, id);
      if (vTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException for a root of another type.
      return new CellVodComingUpItemBinding((RelativeLayout) rootView, tvEp, tvTitle, vTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
