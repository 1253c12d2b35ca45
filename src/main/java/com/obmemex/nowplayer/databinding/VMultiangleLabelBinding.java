/*
 * Binds the label layout's root FrameLayout and its child views into final fields, either after
 * inflating the layout or from a root the caller supplies. Both inflate paths end in bind, which
 * fails with the first missing child's id, so every built instance holds non-null references.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class VMultiangleLabelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; bind casts the one root view for each.
   */
  @NonNull
  public final FrameLayout flMvLabels;

  @NonNull
  public final ImageView ivMvImage;

  @NonNull
  public final LinearLayout llMvLabelBottomleft;

  @NonNull
  public final LinearLayout llMvLabelCenter;

  @NonNull
  public final TextView tvMvLabel;

  @NonNull
  public final TextView tvMvLabel2;

  private VMultiangleLabelBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flMvLabels,
      @NonNull ImageView ivMvImage, @NonNull LinearLayout llMvLabelBottomleft,
      @NonNull LinearLayout llMvLabelCenter, @NonNull TextView tvMvLabel,
      @NonNull TextView tvMvLabel2) {
    this.rootView = rootView;
    this.flMvLabels = flMvLabels;
    this.ivMvImage = ivMvImage;
    this.llMvLabelBottomleft = llMvLabelBottomleft;
    this.llMvLabelCenter = llMvLabelCenter;
    this.tvMvLabel = tvMvLabel;
    this.tvMvLabel2 = tvMvLabel2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VMultiangleLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VMultiangleLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when attachToParent is true, so root is always the layout's own
    // FrameLayout and parent only supplies layout params.
    View root = inflater.inflate(R.layout.v_multiangle_label, parent, false);
    // A true flag with a null parent fails in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VMultiangleLabelBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    // The order of lookups decides which id is reported when several are missing: only the first
    // absent one reaches the message.
    missingId: {
      // Cast before any lookup, so a root that is not a FrameLayout throws ClassCastException
      // before any child is checked.
      FrameLayout flMvLabels = (FrameLayout) rootView;

      id = R.id.iv_mv_image;
      ImageView ivMvImage = ViewBindings.findChildViewById(rootView, id);
      if (ivMvImage == null) {
        break missingId;
      }

      id = R.id.ll_mv_label_bottomleft;
      LinearLayout llMvLabelBottomleft = ViewBindings.findChildViewById(rootView, id);
      if (llMvLabelBottomleft == null) {
        break missingId;
      }

      id = R.id.ll_mv_label_center;
      LinearLayout llMvLabelCenter = ViewBindings.findChildViewById(rootView, id);
      if (llMvLabelCenter == null) {
        break missingId;
      }

      id = R.id.tv_mv_label;
      TextView tvMvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMvLabel == null) {
        break missingId;
      }

      id = R.id.tv_mv_label_2;
      TextView tvMvLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMvLabel2 == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded.
      return new VMultiangleLabelBinding((FrameLayout) rootView, flMvLabels, ivMvImage,
          llMvLabelBottomleft, llMvLabelCenter, tvMvLabel, tvMvLabel2);
    }
    // Resolves the id left by the failing lookup into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
