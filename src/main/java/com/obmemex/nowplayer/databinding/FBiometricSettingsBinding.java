/*
 * Gives typed access to the views of the f_biometric_settings layout: a LinearLayoutCompat root
 * with four RelativeLayout views and four android.widget.Switch views. The lookups alternate
 * between layout and switch in the order enable_biometric, use_for_login, use_for_parental_lock
 * and use_for_ve. inflate builds the tree and hands it to bind. bind resolves all eight ids or
 * throws, naming the first one missing, so a returned instance never holds a null field.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmemex.nowplayer.R;

public final class FBiometricSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RelativeLayout enableBiometricLayout;

  /**
   * Typed as the framework Switch. findChildViewById returns the view as the requested type, so an
   * id that resolves to a different widget class fails with ClassCastException at the assignment
   * in bind, not with the missing-view error.
   */
  @NonNull
  public final Switch enableBiometricSwitch;

  @NonNull
  public final RelativeLayout useForLoginLayout;

  @NonNull
  public final Switch useForLoginSwitch;

  @NonNull
  public final RelativeLayout useForParentalLockLayout;

  @NonNull
  public final Switch useForParentalLockSwitch;

  @NonNull
  public final RelativeLayout useForVeLayout;

  @NonNull
  public final Switch useForVeSwitch;

  private FBiometricSettingsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RelativeLayout enableBiometricLayout, @NonNull Switch enableBiometricSwitch,
      @NonNull RelativeLayout useForLoginLayout, @NonNull Switch useForLoginSwitch,
      @NonNull RelativeLayout useForParentalLockLayout, @NonNull Switch useForParentalLockSwitch,
      @NonNull RelativeLayout useForVeLayout, @NonNull Switch useForVeSwitch) {
    this.rootView = rootView;
    this.enableBiometricLayout = enableBiometricLayout;
    this.enableBiometricSwitch = enableBiometricSwitch;
    this.useForLoginLayout = useForLoginLayout;
    this.useForLoginSwitch = useForLoginSwitch;
    this.useForParentalLockLayout = useForParentalLockLayout;
    this.useForParentalLockSwitch = useForParentalLockSwitch;
    this.useForVeLayout = useForVeLayout;
    this.useForVeSwitch = useForVeSwitch;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FBiometricSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree. The caller decides where getRoot() is placed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FBiometricSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the root cannot be added twice. A true
    // attachToParent needs a non-null parent, because addView is called on it below.
    View root = inflater.inflate(R.layout.f_biometric_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FBiometricSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The id is written before each lookup and is read only after a break. Example: if
    // enable_biometric_layout and enable_biometric_switch resolve but use_for_login_layout does
    // not, id is R.id.use_for_login_layout when control reaches the code after the block, and the
    // message names it.
    missingId: {
      id = R.id.enable_biometric_layout;
      RelativeLayout enableBiometricLayout = ViewBindings.findChildViewById(rootView, id);
      if (enableBiometricLayout == null) {
        break missingId;
      }

      id = R.id.enable_biometric_switch;
      Switch enableBiometricSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableBiometricSwitch == null) {
        break missingId;
      }

      id = R.id.use_for_login_layout;
      RelativeLayout useForLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (useForLoginLayout == null) {
        break missingId;
      }

      id = R.id.use_for_login_switch;
      Switch useForLoginSwitch = ViewBindings.findChildViewById(rootView, id);
      if (useForLoginSwitch == null) {
        break missingId;
      }

      id = R.id.use_for_parental_lock_layout;
      RelativeLayout useForParentalLockLayout = ViewBindings.findChildViewById(rootView, id);
      if (useForParentalLockLayout == null) {
        break missingId;
      }

      id = R.id.use_for_parental_lock_switch;
      Switch useForParentalLockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (useForParentalLockSwitch == null) {
        break missingId;
      }

      id = R.id.use_for_ve_layout;
      RelativeLayout useForVeLayout = ViewBindings.findChildViewById(rootView, id);
      if (useForVeLayout == null) {
        break missingId;
      }

      id = R.id.use_for_ve_switch;
      Switch useForVeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (useForVeSwitch == null) {
        break missingId;
      }

      // Reached only after all eight lookups returned non-null views. The cast of the root is the
      // last check that can fail.
      return new FBiometricSettingsBinding((LinearLayoutCompat) rootView, enableBiometricLayout,
          enableBiometricSwitch, useForLoginLayout, useForLoginSwitch, useForParentalLockLayout,
          useForParentalLockSwitch, useForVeLayout, useForVeSwitch);
    }
    // Converts the remembered id into its qualified resource name for the message. The exception
    // is unchecked, so callers are not forced to catch it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
