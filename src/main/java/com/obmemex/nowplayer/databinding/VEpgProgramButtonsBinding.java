package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * A view binding for the layout resource v_epg_program_buttons.xml. This class provides
 * direct access to the views defined in the layout resource, eliminating the need to call
 * findViewById.
 */
public final class VEpgProgramButtonsBinding implements ViewBinding {
  /**
   * The root view of the layout resource, to be used e.g. as
   * <pre>
   * setContentView(binding.getRoot());
   * </pre>
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The view with the ID btn_cast_info.
   */
  @NonNull
  public final ImageView btnCastInfo;

  /**
   * The view with the ID iv_icon.
   */
  @NonNull
  public final ImageView ivIcon;

  /**
   * The view with the ID tv_sub_state.
   */
  @NonNull
  public final TextView tvSubState;

  /**
   * The view with the ID tv_title.
   */
  @NonNull
  public final TextView tvTitle;

  /**
   * The view with the ID v_text.
   */
  @NonNull
  public final LinearLayout vText;

  /**
   * Every field is assigned once here and never changed afterwards. bind is the only caller, and
   * it calls this only after all five views were found.
   */
  private VEpgProgramButtonsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnCastInfo, @NonNull ImageView ivIcon, @NonNull TextView tvSubState,
      @NonNull TextView tvTitle, @NonNull LinearLayout vText) {
    this.rootView = rootView;
    this.btnCastInfo = btnCastInfo;
    this.ivIcon = ivIcon;
    this.tvSubState = tvSubState;
    this.tvTitle = tvTitle;
    this.vText = vText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * There is no parent, so the root gets no layout params from a container until someone adds it
   * to one.
   */
  @NonNull
  public static VEpgProgramButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VEpgProgramButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root instead of the parent, which
    // bind needs. The parent still supplies layout params. If attachToParent is true while parent
    // is null, addView throws.
    View root = inflater.inflate(R.layout.v_epg_program_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are checked in the order declared, so only the first missing ID is reported. The root
   * must be a RelativeLayout, or the cast below throws ClassCastException.
   */
  @NonNull
  public static VEpgProgramButtonsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_cast_info;
      ImageView btnCastInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnCastInfo == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_sub_state;
      TextView tvSubState = ViewBindings.findChildViewById(rootView, id);
      if (tvSubState == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_text;
      LinearLayout vText = ViewBindings.findChildViewById(rootView, id);
      if (vText == null) {
        break missingId;
      }

      return new VEpgProgramButtonsBinding((RelativeLayout) rootView, btnCastInfo, ivIcon,
          tvSubState, tvTitle, vText);
    }
    // id still holds the lookup that failed, so the message names it, for example
    // "...:id/iv_icon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
