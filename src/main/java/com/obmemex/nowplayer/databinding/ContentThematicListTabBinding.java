/*
 * Gives typed access to the seven required child views of the content_thematic_list_tab layout and
 * to its ConstraintLayout root. Both inflate overloads end in bind, which checks the ids in a
 * fixed order and either builds the instance or throws, naming the first id it could not find. It
 * binds the same ids as ContentThematicListBinding except btn and thematic_space, and it has no
 * container alias for the root.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class ContentThematicListTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final ImageView ivSubscribe;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final TextView tvSubscribe;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout vSubscribe;

  private ContentThematicListTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout background, @NonNull ImageView ivPoster,
      @NonNull ImageView ivSubscribe, @NonNull RecyclerView rvItems, @NonNull TextView tvSubscribe,
      @NonNull TextView tvTitle, @NonNull LinearLayout vSubscribe) {
    this.rootView = rootView;
    this.background = background;
    this.ivPoster = ivPoster;
    this.ivSubscribe = ivSubscribe;
    this.rvItems = rvItems;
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
  public static ContentThematicListTabBinding inflate(@NonNull LayoutInflater inflater) {
    // A shorthand for a detached inflate with no parent. Adding getRoot() to a hierarchy is left
    // to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentThematicListTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, so adding the view happens at most once, in the branch
    // below. That branch needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.content_thematic_list_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentThematicListTabBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The id variable always names the lookup in progress. If background, iv_poster and
    // iv_subscribe resolve but rv_items does not, the break leaves id equal to R.id.rv_items, the
    // four later ids are never checked, and the message reports rv_items.
    missingId: {
      id = R.id.background;
      ConstraintLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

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

      // The root is cast here, after all seven children were found. A root of another type
      // therefore fails with ClassCastException, not with the missing-view error.
      return new ContentThematicListTabBinding((ConstraintLayout) rootView, background, ivPoster,
          ivSubscribe, rvItems, tvSubscribe, tvTitle, vSubscribe);
    }
    // Turns the saved id into its resource name so the exception points at the exact view that is
    // absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
