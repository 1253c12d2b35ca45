/*
 * Wraps a password prompt whose ConstraintLayout root holds an EditText, a FrameLayout and a
 * TextView. The inflate overloads create the view from R.layout.v_dialog_password and call bind.
 * bind checks the three ids in the order etv_password, fl_edit_text, tv_forgot_password and stops
 * at the first one it cannot find. All fields are set once, so callers read them directly after
 * binding.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

/**
 * Password prompt view.
 */
public final class VDialogPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etvPassword;

  /**
   * Required child with id fl_edit_text, looked up separately from the EditText, so it is not
   * assumed to contain it.
   */
  @NonNull
  public final FrameLayout flEditText;

  @NonNull
  public final TextView tvForgotPassword;

  private VDialogPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etvPassword, @NonNull FrameLayout flEditText,
      @NonNull TextView tvForgotPassword) {
    this.rootView = rootView;
    this.etvPassword = etvPassword;
    this.flEditText = flEditText;
    this.tvForgotPassword = tvForgotPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VDialogPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VDialogPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is left to the addView call, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.v_dialog_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VDialogPasswordBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Looked up first, so when several ids are missing the error names etv_password.
      id = R.id.etv_password;
      EditText etvPassword = ViewBindings.findChildViewById(rootView, id);
      if (etvPassword == null) {
        break missingId;
      }

      id = R.id.fl_edit_text;
      FrameLayout flEditText = ViewBindings.findChildViewById(rootView, id);
      if (flEditText == null) {
        break missingId;
      }

      id = R.id.tv_forgot_password;
      TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; a layout with another root type throws
      // ClassCastException here.
      return new VDialogPasswordBinding((ConstraintLayout) rootView, etvPassword, flEditText,
          tvForgotPassword);
    }
    // Converts the failing id into its package-qualified resource name, for example a name ending
    // in id/tv_forgot_password when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
