/*
 * Binds the cell_vod_info layout, whose root is a LinearLayout, to four required children: a
 * trailer TextView, a classification ImageView, a synopsis TextView and an inner LinearLayout. The
 * inflate overloads inflate the layout and hand its root to bind. bind checks btn_trailer,
 * iv_classification, tv_synopsis and v_info in that order. It returns the binding only when all
 * four exist and otherwise throws a NullPointerException naming the first one it could not find.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class CellVodInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnTrailer;

  @NonNull
  public final ImageView ivClassification;

  @NonNull
  public final TextView tvSynopsis;

  /**
   * Found by the id v_info, while getRoot returns the layout's outer LinearLayout; the two are
   * held in separate fields even though they share a type.
   */
  @NonNull
  public final LinearLayout vInfo;

  /**
   * Private, so every instance comes from bind after all four views have been found.
   */
  private CellVodInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView btnTrailer,
      @NonNull ImageView ivClassification, @NonNull TextView tvSynopsis,
      @NonNull LinearLayout vInfo) {
    this.rootView = rootView;
    this.btnTrailer = btnTrailer;
    this.ivClassification = ivClassification;
    this.tvSynopsis = tvSynopsis;
    this.vInfo = vInfo;
  }

  /**
   * Returns the outer LinearLayout that bind received and cast, not vInfo.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellVodInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellVodInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's root for bind; a given parent still
    // provides the root's layout params.
    View root = inflater.inflate(R.layout.cell_vod_info, parent, false);
    // parent must be non-null when attachToParent is true. Attaching precedes bind, so the view
    // stays in parent even if bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The search stops at the first missing id. If both iv_classification and v_info were absent,
   * the message would name iv_classification.
   */
  @NonNull
  public static CellVodInfoBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the first view that was not found.
    int id;
    missingId: {
      id = R.id.btn_trailer;
      TextView btnTrailer = ViewBindings.findChildViewById(rootView, id);
      if (btnTrailer == null) {
        break missingId;
      }

      id = R.id.iv_classification;
      ImageView ivClassification = ViewBindings.findChildViewById(rootView, id);
      if (ivClassification == null) {
        break missingId;
      }

      id = R.id.tv_synopsis;
      TextView tvSynopsis = ViewBindings.findChildViewById(rootView, id);
      if (tvSynopsis == null) {
        break missingId;
      }

      id = R.id.v_info;
      LinearLayout vInfo = ViewBindings.findChildViewById(rootView, id);
      if (vInfo == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast requires the passed root to be a
      // LinearLayout.
      return new CellVodInfoBinding((LinearLayout) rootView, btnTrailer, ivClassification,
          tvSynopsis, vInfo);
    }
    // The message carries the full resource name, for example "com.obmemex.nowplayer:id/v_info".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
