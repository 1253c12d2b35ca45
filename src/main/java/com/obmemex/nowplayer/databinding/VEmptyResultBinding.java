/*
 * Binds a layout that is a single TextView used for an empty-result message. inflate creates it
 * and passes it to bind, which checks for null, casts it, and stores the same view as both the
 * root and the public vEmpty field.
 */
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
 * Empty result view.
 */
public final class VEmptyResultBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same TextView instance as rootView, because the layout has no child views.
   */
  @NonNull
  public final TextView vEmpty;

  private VEmptyResultBinding(@NonNull TextView rootView, @NonNull TextView vEmpty) {
    this.rootView = rootView;
    this.vEmpty = vEmpty;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static VEmptyResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VEmptyResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind always receives the TextView itself rather than the
    // parent.
    View root = inflater.inflate(R.layout.v_empty_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VEmptyResultBinding bind(@NonNull View rootView) {
    // This null check is the only validation, because there are no child ids to resolve.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if bind is given a view that is not a TextView.
    TextView vEmpty = (TextView) rootView;

    return new VEmptyResultBinding((TextView) rootView, vEmpty);
  }
}
