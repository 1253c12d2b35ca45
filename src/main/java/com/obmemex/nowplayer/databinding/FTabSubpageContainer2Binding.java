/*
 * Binds the f_tab_subpage_container2 layout, a ConstraintLayout root with a CardView and an
 * ImageView that must both be present. inflate creates the tree, and bind looks both up by ID,
 * returning the binding or throwing with the resource name of the first one missing.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FTabSubpageContainer2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as CardView from androidx.cardview, so the view under content_container must be that
   * class or bind fails with ClassCastException.
   */
  @NonNull
  public final CardView contentContainer;

  @NonNull
  public final ImageView ivTabBlurBg;

  private FTabSubpageContainer2Binding(@NonNull ConstraintLayout rootView,
      @NonNull CardView contentContainer, @NonNull ImageView ivTabBlurBg) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.ivTabBlurBg = ivTabBlurBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FTabSubpageContainer2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the root is added to parent after inflation, so parent must not be
   * null then.
   */
  @NonNull
  public static FTabSubpageContainer2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.f_tab_subpage_container2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FTabSubpageContainer2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.content_container;
      CardView contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.iv_tab_blur_bg;
      ImageView ivTabBlurBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTabBlurBg == null) {
        break missingId;
      }

      return new FTabSubpageContainer2Binding((ConstraintLayout) rootView, contentContainer,
          ivTabBlurBg);
    }
    // If content_container is absent, id still equals R.id.content_container here and the message
    // names it; iv_tab_blur_bg is then never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
