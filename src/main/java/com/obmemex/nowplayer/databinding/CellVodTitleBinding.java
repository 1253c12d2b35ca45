package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obmemex.nowplayer.R;

/**
 * {@link ViewBinding} for the {@code cell_vod_title} layout.
 *
 * <p>The layout consists of a single {@code TextView} that is also its root.
 */
public final class CellVodTitleBinding implements ViewBinding {
  /** The root view of this layout, which is the TextView itself. */
  @NonNull
  private final TextView rootView;

  /** The title view, which is also the root. */
  @NonNull
  public final TextView tvTitle;

  /**
   * Both arguments are the same TextView; the layout has no children to look up.
   */
  private CellVodTitleBinding(@NonNull TextView rootView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /** Inflate the layout without a parent and then bind it. */
  @NonNull
  public static CellVodTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate the layout, optionally attach it to the given parent ViewGroup, and then bind it.
   */
  @NonNull
  public static CellVodTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation, so the returned view is the TextView and not the
    // parent.
    View root = inflater.inflate(R.layout.cell_vod_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind existing views to this ViewBinding.
   *
   * @param rootView The root view of the layout being bound.
   * @return A new instance of CellVodTitleBinding.
   * @throws NullPointerException If the root view is null.
   */
  @NonNull
  public static CellVodTitleBinding bind(@NonNull View rootView) {
    // This explicit check is needed because @NonNull is not enforced at runtime; a null root fails
    // here with a named message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed. A root that is not a TextView throws ClassCastException.
    TextView rootTextView = (TextView) rootView;
    return new CellVodTitleBinding(rootTextView, rootTextView);
  }
}
