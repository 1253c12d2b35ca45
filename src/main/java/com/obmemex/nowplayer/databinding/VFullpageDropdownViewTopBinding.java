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
 * A view binding for the layout resource v_fullpage_dropdown_view_top.xml. This class provides
 * direct access to the views defined in the layout resource, eliminating the need to call
 * findViewById.
 */
public final class VFullpageDropdownViewTopBinding implements ViewBinding {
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
   * Each field is assigned once. This runs only from bind, after all four views were found.
   */
  private VFullpageDropdownViewTopBinding(@NonNull RelativeLayout rootView,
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
   * No parent is given, so the root carries no container layout params until it is attached
   * elsewhere.
   */
  @NonNull
  public static VFullpageDropdownViewTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VFullpageDropdownViewTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate hand back this layout's root and not the parent, so bind gets the right
    // view. The parent is used only for layout params. attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.v_fullpage_dropdown_view_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declared order, so only the first missing ID is reported. The root is cast to
   * RelativeLayout, and any other type throws ClassCastException.
   */
  @NonNull
  public static VFullpageDropdownViewTopBinding bind(@NonNull View rootView) {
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

      return new VFullpageDropdownViewTopBinding((RelativeLayout) rootView, btnDropdown, ivArrow,
          ivArrowUp, tvTitle);
    }
    // id holds the failed lookup, giving a message such as "...:id/btn_dropdown".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
