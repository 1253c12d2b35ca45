/*
 * Binds the v_top_panel_remote layout, a ConstraintLayout root with a RelativeLayout button and
 * two TextViews, to typed fields. inflate creates the panel, adds it to the parent only when
 * asked, and binds it. bind fetches btn_stb, tv_stb and tv_title in turn and throws, naming the
 * first one not found.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VTopPanelRemoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout btnStb;

  @NonNull
  public final TextView tvStb;

  @NonNull
  public final TextView tvTitle;

  private VTopPanelRemoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout btnStb, @NonNull TextView tvStb, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnStb = btnStb;
    this.tvStb = tvStb;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VTopPanelRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a detached panel; attach getRoot to a container yourself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VTopPanelRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent, possibly null, lends only layout params and the new
    // panel is what gets bound.
    View root = inflater.inflate(R.layout.v_top_panel_remote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VTopPanelRemoteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_stb;
      RelativeLayout btnStb = ViewBindings.findChildViewById(rootView, id);
      if (btnStb == null) {
        break missingId;
      }

      id = R.id.tv_stb;
      TextView tvStb = ViewBindings.findChildViewById(rootView, id);
      if (tvStb == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast follows the three successful lookups and throws
      // ClassCastException for a root of another type.
      return new VTopPanelRemoteBinding((ConstraintLayout) rootView, btnStb, tvStb, tvTitle);
    }
    // With btn_stb found but tv_stb missing, id is R.id.tv_stb and its full resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
