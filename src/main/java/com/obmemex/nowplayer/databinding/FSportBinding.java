/*
 * Holds references to the four required views of the f_sport layout: a nested RelativeLayout, a
 * RecyclerView, a FrameLayout and a V_BoldTabLayout under a RelativeLayout root. inflate builds
 * the tree and passes its root to bind. bind finds each view by ID in order, throws naming the
 * first one absent, and otherwise hands them all to the private constructor.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.V_BoldTabLayout;

public final class FSportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RecyclerView rvLanding;

  @NonNull
  public final FrameLayout svTabbar;

  /**
   * Typed as the app's V_BoldTabLayout; a view of another class under tl_sport makes bind fail
   * with ClassCastException.
   */
  @NonNull
  public final V_BoldTabLayout tlSport;

  private FSportBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout relativeLayout,
      @NonNull RecyclerView rvLanding, @NonNull FrameLayout svTabbar,
      @NonNull V_BoldTabLayout tlSport) {
    this.rootView = rootView;
    this.relativeLayout = relativeLayout;
    this.rvLanding = rvLanding;
    this.svTabbar = svTabbar;
    this.tlSport = tlSport;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FSportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since the root is added to it by hand
   * after inflation.
   */
  @NonNull
  public static FSportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.f_sport, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FSportBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The nested relativeLayout field is distinct from the root; ViewBindings.findChildViewById
      // searches beneath rootView, so the root's own ID does not satisfy this lookup.
      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.rv_landing;
      RecyclerView rvLanding = ViewBindings.findChildViewById(rootView, id);
      if (rvLanding == null) {
        break missingId;
      }

      id = R.id.sv_tabbar;
      FrameLayout svTabbar = ViewBindings.findChildViewById(rootView, id);
      if (svTabbar == null) {
        break missingId;
      }

      id = R.id.tl_sport;
      V_BoldTabLayout tlSport = ViewBindings.findChildViewById(rootView, id);
      if (tlSport == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast requires the passed root to be a
      // RelativeLayout.
      return new FSportBinding((RelativeLayout) rootView, relativeLayout, rvLanding, svTabbar,
          tlSport);
    }
    // id still holds the ID of the failed lookup, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
