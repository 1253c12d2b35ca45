/*
 * Gives typed access to the filter layout's cancel text, list, title and background view, under a
 * FrameLayout root. inflate creates the layout and hands the root to bind, and bind can also be
 * called on a root inflated elsewhere. Every lookup must succeed or bind throws, so no field is
 * ever null.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VMynowmychannelFilterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final RecyclerView rvFilter;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as a plain View, so bind accepts any view class under the v_bg id.
   */
  @NonNull
  public final View vBg;

  private VMynowmychannelFilterBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCancel,
      @NonNull RecyclerView rvFilter, @NonNull TextView tvTitle, @NonNull View vBg) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.rvFilter = rvFilter;
    this.tvTitle = tvTitle;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VMynowmychannelFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMynowmychannelFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so root is the layout's own root, which bind later casts to
    // FrameLayout.
    View root = inflater.inflate(R.layout.v_mynowmychannel_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VMynowmychannelFilterBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    // Lookups run in field order; the first null one ends the block with its id still in id.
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

      // The root cast happens here, after the lookups, so a missing child is reported before a
      // wrong root type would be.
      return new VMynowmychannelFilterBinding((FrameLayout) rootView, btnCancel, rvFilter, tvTitle,
          vBg);
    }
    // Converts the stored id into a resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
