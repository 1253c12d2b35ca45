/*
 * Gives typed access to the views of the content_thematic_list layout, so callers use final fields
 * instead of repeated id lookups. Both inflate overloads build the view tree and pass it to bind.
 * bind can also be called directly on a tree inflated elsewhere. It looks up each required child
 * in a fixed order and either returns a fully filled instance or throws, naming the first view it
 * could not find. The root must be a ConstraintLayout, and it is reachable through both getRoot
 * and the container field.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class ContentThematicListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final TextView btn;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final ImageView ivSubscribe;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final Space thematicSpace;

  @NonNull
  public final TextView tvSubscribe;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout vSubscribe;

  private ContentThematicListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout background, @NonNull TextView btn,
      @NonNull ConstraintLayout container, @NonNull ImageView ivPoster,
      @NonNull ImageView ivSubscribe, @NonNull RecyclerView rvItems, @NonNull Space thematicSpace,
      @NonNull TextView tvSubscribe, @NonNull TextView tvTitle, @NonNull LinearLayout vSubscribe) {
    this.rootView = rootView;
    this.background = background;
    this.btn = btn;
    this.container = container;
    this.ivPoster = ivPoster;
    this.ivSubscribe = ivSubscribe;
    this.rvItems = rvItems;
    this.thematicSpace = thematicSpace;
    this.tvSubscribe = tvSubscribe;
    this.tvTitle = tvTitle;
    this.vSubscribe = vSubscribe;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentThematicListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root's layout params are not resolved against any
    // container and the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentThematicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are resolved against it, and the
    // inflater never attaches. Attaching is done by the next step, which calls addView on parent,
    // so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.content_thematic_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentThematicListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its id into id before the lookup, so when a break leaves this block, id
    // still holds the view that was not found. For example, if background is present but btn is
    // absent, id equals R.id.btn, the lookups after it are skipped, and the exception message ends
    // with the resource name of btn.
    missingId: {
      id = R.id.background;
      ConstraintLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.btn;
      TextView btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a ConstraintLayout, and it does so
      // before the remaining children are looked up.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.iv_poster;
      ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.iv_subscribe;
      ImageView ivSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (ivSubscribe == null) {
        break missingId;
      }

      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.thematic_space;
      Space thematicSpace = ViewBindings.findChildViewById(rootView, id);
      if (thematicSpace == null) {
        break missingId;
      }

      id = R.id.tv_subscribe;
      TextView tvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribe == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_subscribe;
      LinearLayout vSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (vSubscribe == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned a view, so every public field of the new
      // instance is non-null.
      return new ContentThematicListBinding((ConstraintLayout) rootView, background, btn, container,
          ivPoster, ivSubscribe, rvItems, thematicSpace, tvSubscribe, tvTitle, vSubscribe);
    }
    // getResourceName returns the qualified package:type/entry form of the id. The failure is an
    // unchecked NullPointerException, so callers of bind and inflate need no throws clause.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
