/*
 * Binds the tab variant of the filter layout, whose root is a ConstraintLayout holding a cancel
 * text, a list, a title, a background view and an extra top image. Both inflate methods inflate
 * unattached, optionally add the root to parent, then call bind. bind resolves five ids in a fixed
 * order and throws on the first one missing. Instances exist only through bind, so all fields are
 * non-null.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VMynowmychannelFilterTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final RecyclerView rvFilter;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vBg;

  /**
   * An ImageView, unlike vBg, which is bound as a plain View.
   */
  @NonNull
  public final ImageView vBubbelTop;

  private VMynowmychannelFilterTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCancel, @NonNull RecyclerView rvFilter, @NonNull TextView tvTitle,
      @NonNull View vBg, @NonNull ImageView vBubbelTop) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.rvFilter = rvFilter;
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
  public static VMynowmychannelFilterTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMynowmychannelFilterTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation rather than passed through, so root stays the
    // ConstraintLayout even when attached.
    View root = inflater.inflate(R.layout.v_mynowmychannel_filter_tab, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VMynowmychannelFilterTabBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    // id always holds the id being checked, so a break leaves the missing one there for the
    // message.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.rv_filter;
      RecyclerView rvFilter = ViewBindings.findChildViewById(rootView, id);
      if (rvFilter == null) {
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

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout; it
      // runs only after all lookups have passed.
      return new VMynowmychannelFilterTabBinding((ConstraintLayout) rootView, btnCancel, rvFilter,
          tvTitle, vBg, vBubbelTop);
    }
    // Only the first missing id is reported; ids later in the order are not checked on that call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
