/*
 * Binds the f_landing layout: a RelativeLayout root containing a RecyclerView. inflate builds the
 * layout and passes its root to bind. bind requires only rv_landing to be found below the root and
 * throws otherwise.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FLandingBinding implements ViewBinding {
@NonNull
private final RelativeLayout rootView;

@NonNull
public final RecyclerView rvLanding;

/**
 * Refers to the same object as the root, not to a child, so getRoot and this field are
 * interchangeable.
 */
@NonNull
public final RelativeLayout vLandingBg;

private FLandingBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView rvLanding,
    @NonNull RelativeLayout vLandingBg) {
  this.rootView = rootView;
  this.rvLanding = rvLanding;
  this.vLandingBg = vLandingBg;
}

@Override
@NonNull
public RelativeLayout getRoot() {
  return rootView;
}

@NonNull
public static FLandingBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static FLandingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
    boolean attachToParent) {
  View root = inflater.inflate(R.layout.f_landing, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FLandingBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first missing view.
  int id;
  missingId: {
    id = R.id.rv_landing;
    RecyclerView rvLanding = ViewBindings.findChildViewById(rootView, id);
    if (rvLanding == null) {
      break missingId;
    }

    // Taken from rootView itself instead of a lookup, so no missing-view error can come from this
    // field; only rv_landing is checked.
    RelativeLayout vLandingBg = (RelativeLayout) rootView;

    return new FLandingBinding((RelativeLayout) rootView, rvLanding, vLandingBg);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
