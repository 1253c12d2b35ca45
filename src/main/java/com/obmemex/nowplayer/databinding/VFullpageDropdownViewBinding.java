package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * A view binding for the layout resource v_fullpage_dropdown_view.xml. This class provides
 * direct access to the views defined in the layout resource, eliminating the need to call
 * findViewById.
 */
public final class VFullpageDropdownViewBinding implements ViewBinding {
  /**
   * The root view of the layout resource, to be used e.g. as
   * <pre>
   * setContentView(binding.getRoot());
   * </pre>
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The view with the ID btn_dropdown.
   */
  @NonNull
  public final Button btnDropdown;

  /**
   * The view with the ID iv_arrow.
   */
  @NonNull
  public final ImageView ivArrow;

  /**
   * The view with the ID iv_arrow_up.
   */
  @NonNull
  public final ImageView ivArrowUp;

  /**
   * The view with the ID tv_title.
   */
  @NonNull
  public final TextView tvTitle;

  /**
   * Fields are set once and never reassigned. Only bind calls this, after every lookup has
   * succeeded.
   */
  private VFullpageDropdownViewBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnDropdown, @NonNull ImageView ivArrow, @NonNull ImageView ivArrowUp,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDropdown = btnDropdown;
    this.ivArrow = ivArrow;
    this.ivArrowUp = ivArrowUp;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root has no container layout params until it is added somewhere.
   */
  @NonNull
  public static VFullpageDropdownViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VFullpageDropdownViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns this layout's root rather than the parent, which is what bind
    // expects. If attachToParent is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.v_fullpage_dropdown_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The four IDs are checked in declared order, and the first absent one ends the search. A root
   * that is not a RelativeLayout fails the cast with ClassCastException.
   */
  @NonNull
  public static VFullpageDropdownViewBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_dropdown;
      Button btnDropdown = ViewBindings.findChildViewById(rootView, id);
      if (btnDropdown == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_arrow_up;
      ImageView ivArrowUp = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowUp == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new VFullpageDropdownViewBinding((RelativeLayout) rootView, btnDropdown, ivArrow,
          ivArrowUp, tvTitle);
    }
    // id is the lookup that failed, so the exception names that resource, e.g.
    // "...:id/iv_arrow_up".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
