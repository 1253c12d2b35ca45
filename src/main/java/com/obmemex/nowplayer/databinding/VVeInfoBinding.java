/*
 * Holds typed references to the eight child views of the v_ve_info layout, found once so callers
 * need no findViewById. inflate adds the layout's views into parent and passes parent to bind.
 * bind looks up each child by ID in a fixed order and builds the binding only when every one is
 * present. The first ID not found is turned into its resource name and thrown as a
 * NullPointerException, so a layout lacking any of these views fails at bind time rather than
 * later, when the view is used.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VVeInfoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivClassification;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvDimension;

  @NonNull
  public final TextView tvItemTitle;

  @NonNull
  public final TextView tvOttRemarks;

  @NonNull
  public final TextView tvPlatform;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRentPeriod;

  private VVeInfoBinding(@NonNull View rootView, @NonNull ImageView ivClassification,
      @NonNull ImageView ivCover, @NonNull TextView tvDimension, @NonNull TextView tvItemTitle,
      @NonNull TextView tvOttRemarks, @NonNull TextView tvPlatform, @NonNull TextView tvPrice,
      @NonNull TextView tvRentPeriod) {
    this.rootView = rootView;
    this.ivClassification = ivClassification;
    this.ivCover = ivCover;
    this.tvDimension = tvDimension;
    this.tvItemTitle = tvItemTitle;
    this.tvOttRemarks = tvOttRemarks;
    this.tvPlatform = tvPlatform;
    this.tvPrice = tvPrice;
    this.tvRentPeriod = tvRentPeriod;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VVeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the layout's views are attached into it; this check keeps that
    // rule for callers that pass null despite the annotation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so parent itself, not a new
    // view, becomes the root handed to bind.
    inflater.inflate(R.layout.v_ve_info, parent);
    return bind(parent);
  }

  @NonNull
  public static VVeInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this labelled block
    // leaves id naming the view that was missing.
    missingId: {
      id = R.id.iv_classification;
      ImageView ivClassification = ViewBindings.findChildViewById(rootView, id);
      if (ivClassification == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tv_dimension;
      TextView tvDimension = ViewBindings.findChildViewById(rootView, id);
      if (tvDimension == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      id = R.id.tv_ott_remarks;
      TextView tvOttRemarks = ViewBindings.findChildViewById(rootView, id);
      if (tvOttRemarks == null) {
        break missingId;
      }

      id = R.id.tv_platform;
      TextView tvPlatform = ViewBindings.findChildViewById(rootView, id);
      if (tvPlatform == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_rent_period;
      TextView tvRentPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvRentPeriod == null) {
        break missingId;
      }

      // Reached only when all eight lookups found their view.
      return new VVeInfoBinding(rootView, ivClassification, ivCover, tvDimension, tvItemTitle,
          tvOttRemarks, tvPlatform, tvPrice, tvRentPeriod);
    }
    // getResourceName turns the int ID into its readable package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
