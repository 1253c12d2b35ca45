/*
 * Binds the tab version of the on-demand filter layout, whose ConstraintLayout root holds a close
 * text, two guidelines, a list, a background view and a top image. Callers get an instance only
 * through bind, reached directly or from either inflate method. bind checks six ids in a fixed
 * order and throws on the first absent one. All fields are therefore set once and never null.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VOndemandFilterTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnClose;

  /**
   * Guidelines are looked up like any other child and must be present in the layout, or bind
   * throws.
   */
  @NonNull
  public final Guideline glL;

  @NonNull
  public final Guideline glR;

  @NonNull
  public final RecyclerView rvFilter;

  @NonNull
  public final View vBg;

  @NonNull
  public final ImageView vBubbelTop;

  private VOndemandFilterTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnClose, @NonNull Guideline glL, @NonNull Guideline glR,
      @NonNull RecyclerView rvFilter, @NonNull View vBg, @NonNull ImageView vBubbelTop) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.glL = glL;
    this.glR = glR;
    this.rvFilter = rvFilter;
    this.vBg = vBg;
    this.vBubbelTop = vBubbelTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VOndemandFilterTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VOndemandFilterTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root itself below, so root is always the ConstraintLayout
    // that bind expects.
    View root = inflater.inflate(R.layout.v_ondemand_filter_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VOndemandFilterTabBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    // A break leaves the first missing id of the six in id; children after it are not looked up.
    missingId: {
      id = R.id.btn_close;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.gl_l;
      Guideline glL = ViewBindings.findChildViewById(rootView, id);
      if (glL == null) {
        break missingId;
      }

      id = R.id.gl_r;
      Guideline glR = ViewBindings.findChildViewById(rootView, id);
      if (glR == null) {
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

      id = R.id.v_bubbel_top;
      ImageView vBubbelTop = ViewBindings.findChildViewById(rootView, id);
      if (vBubbelTop == null) {
        break missingId;
      }

      // The root cast runs only when all six lookups have succeeded, and it throws
      // ClassCastException for a root that is not a ConstraintLayout.
      return new VOndemandFilterTabBinding((ConstraintLayout) rootView, btnClose, glL, glR, rvFilter,
          vBg, vBubbelTop);
    }
    // Looks up the name of the id left by the failing check, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
