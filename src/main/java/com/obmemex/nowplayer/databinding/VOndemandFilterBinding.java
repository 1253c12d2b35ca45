/*
 * Binds the on-demand filter layout: a FrameLayout root holding a close text, a list and a
 * background view. inflate builds the layout and passes its root to bind, which finds the three
 * children in order and throws naming the first that is absent, so a returned binding has every
 * field set.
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

public final class VOndemandFilterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final RecyclerView rvFilter;

  /**
   * Bound as a plain View, so any view type with the id v_bg satisfies bind.
   */
  @NonNull
  public final View vBg;

  private VOndemandFilterBinding(@NonNull FrameLayout rootView, @NonNull TextView btnClose,
      @NonNull RecyclerView rvFilter, @NonNull View vBg) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.rvFilter = rvFilter;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VOndemandFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VOndemandFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind sees the FrameLayout root rather than the parent.
    View root = inflater.inflate(R.layout.v_ondemand_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VOndemandFilterBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    // Each id is stored before its lookup, so a break leaves the missing one in id.
    missingId: {
      id = R.id.btn_close;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.rv_filter;
      RecyclerView rvFilter = ViewBindings.findChildViewById(rootView, id);
      if (rvFilter == null) {
        break missingId;
      }

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      // The FrameLayout cast comes after the lookups; a wrong root type throws ClassCastException
      // here.
      return new VOndemandFilterBinding((FrameLayout) rootView, btnClose, rvFilter, vBg);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
