/*
 * Wraps the f_quality_option layout so callers get typed fields for its views instead of looking
 * each one up by id. Callers either use one of the two inflate methods, which both end in bind, or
 * pass an already inflated view straight to bind. bind looks up nine required children in a fixed
 * order and builds the object only when every one is found; otherwise it throws an exception
 * naming the first missing id. The root view must be a NestedScrollView, because bind casts it to
 * that type.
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
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.view.share.NPXSwitch;

public final class FQualityOptionBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as NestedScrollView so callers need no
   * cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView btn4kMoreInfo;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final Flow flow;

  @NonNull
  public final RecyclerView rvQuality;

  @NonNull
  public final NPXSwitch swWifiBest;

  @NonNull
  public final TextView tv4kHint;

  @NonNull
  public final TextView tvWifiBest;

  @NonNull
  public final LinearLayout v4kMoreInfo;

  @NonNull
  public final RelativeLayout vBestOnWifi;

  private FQualityOptionBinding(@NonNull NestedScrollView rootView, @NonNull TextView btn4kMoreInfo,
      @NonNull ConstraintLayout contentContainer, @NonNull Flow flow,
      @NonNull RecyclerView rvQuality, @NonNull NPXSwitch swWifiBest, @NonNull TextView tv4kHint,
      @NonNull TextView tvWifiBest, @NonNull LinearLayout v4kMoreInfo,
      @NonNull RelativeLayout vBestOnWifi) {
    this.rootView = rootView;
    this.btn4kMoreInfo = btn4kMoreInfo;
    this.contentContainer = contentContainer;
    this.flow = flow;
    this.rvQuality = rvQuality;
    this.swWifiBest = swWifiBest;
    this.tv4kHint = tv4kHint;
    this.tvWifiBest = tvWifiBest;
    this.v4kMoreInfo = v4kMoreInfo;
    this.vBestOnWifi = vBestOnWifi;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FQualityOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater cannot resolve the root's layout_* attributes against a
    // container, so those attributes take no effect until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FQualityOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when the caller asked to attach; parent still
    // supplies the layout params, and the view is added by hand below. parent must be non-null
    // whenever attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.f_quality_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FQualityOptionBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // Each step overwrites id before its lookup, so after a break id holds the view that failed;
    // for example, if rv_quality is absent, the first three lookups succeed and id is
    // R.id.rv_quality on exit.
    missingId: {
      id = R.id.btn_4k_more_info;
      // findChildViewById is generic, so its result is typed by the variable it is assigned to; a
      // view of another type under this id fails at the assignment rather than returning null.
      TextView btn4kMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (btn4kMoreInfo == null) {
        break missingId;
      }

      id = R.id.content_container;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.rv_quality;
      RecyclerView rvQuality = ViewBindings.findChildViewById(rootView, id);
      if (rvQuality == null) {
        break missingId;
      }

      id = R.id.sw_wifi_best;
      NPXSwitch swWifiBest = ViewBindings.findChildViewById(rootView, id);
      if (swWifiBest == null) {
        break missingId;
      }

      id = R.id.tv_4k_hint;
      TextView tv4kHint = ViewBindings.findChildViewById(rootView, id);
      if (tv4kHint == null) {
        break missingId;
      }

      id = R.id.tv_wifi_best;
      TextView tvWifiBest = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiBest == null) {
        break missingId;
      }

      id = R.id.v_4k_more_info;
      LinearLayout v4kMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (v4kMoreInfo == null) {
        break missingId;
      }

      id = R.id.v_best_on_wifi;
      RelativeLayout vBestOnWifi = ViewBindings.findChildViewById(rootView, id);
      if (vBestOnWifi == null) {
        break missingId;
      }

      // The cast succeeds only when the view passed in is a NestedScrollView; any other root
      // throws ClassCastException here even after all nine children were found.
      return new FQualityOptionBinding((NestedScrollView) rootView, btn4kMoreInfo,
          contentContainer, flow, rvQuality, swWifiBest, tv4kHint, tvWifiBest, v4kMoreInfo,
          vBestOnWifi);
    }
    // Reached only through a break; getResourceName turns the integer id into its readable
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
