/*
 * Gives typed access to the login form views: the id and password inputs with their wrapping
 * layouts, and the login, biometric-login, register, forgotten-id, forgotten-password and
 * subscribe controls. It also covers the error, title and email-verification texts. Unlike the
 * dialog bindings, there is no detached inflate: the layout is always inflated straight into a
 * required parent, and that parent becomes the bound root. bind resolves sixteen children by id in
 * order and throws, naming the first id not found. One child is wrapped in its own nested binding
 * instead of being kept as a bare view.
 */
package com.obmemex.nowplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obmemex.nowplayer.R;

public final class VLoginFormBinding implements ViewBinding {
  /**
   * Typed as a plain View because the root is whatever parent was given to inflate or whatever
   * view was given to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView btnForgetId;

  @NonNull
  public final TextView btnForgetPw;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final TextView btnLoginWithBiometric;

  @NonNull
  public final TextView btnRegister;

  @NonNull
  public final TextView btnSubscribe;

  @NonNull
  public final TextInputEditText etvId;

  @NonNull
  public final TextInputEditText etvPassword;

  /**
   * Holds the nested binding built over the ll_enable_biometric view rather than the view itself.
   */
  @NonNull
  public final VBiometricsCheckboxBinding llEnableBiometric;

  @NonNull
  public final LinearLayout llSubscriptionBtn;

  @NonNull
  public final TextInputLayout tilId;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final TextView tvLoginError;

  @NonNull
  public final TextView tvLoginTitle;

  @NonNull
  public final TextView tvVerifyEmail;

  /**
   * A plain View with no narrower type; it is still required, so bind fails if the layout drops
   * it.
   */
  @NonNull
  public final View vDummy;

  /**
   * Private; only bind builds instances, after all sixteen children were resolved.
   */
  private VLoginFormBinding(@NonNull View rootView, @NonNull TextView btnForgetId,
      @NonNull TextView btnForgetPw, @NonNull TextView btnLogin,
      @NonNull TextView btnLoginWithBiometric, @NonNull TextView btnRegister,
      @NonNull TextView btnSubscribe, @NonNull TextInputEditText etvId,
      @NonNull TextInputEditText etvPassword, @NonNull VBiometricsCheckboxBinding llEnableBiometric,
      @NonNull LinearLayout llSubscriptionBtn, @NonNull TextInputLayout tilId,
      @NonNull TextInputLayout tilPassword, @NonNull TextView tvLoginError,
      @NonNull TextView tvLoginTitle, @NonNull TextView tvVerifyEmail, @NonNull View vDummy) {
    this.rootView = rootView;
    this.btnForgetId = btnForgetId;
    this.btnForgetPw = btnForgetPw;
    this.btnLogin = btnLogin;
    this.btnLoginWithBiometric = btnLoginWithBiometric;
    this.btnRegister = btnRegister;
    this.btnSubscribe = btnSubscribe;
    this.etvId = etvId;
    this.etvPassword = etvPassword;
    this.llEnableBiometric = llEnableBiometric;
    this.llSubscriptionBtn = llSubscriptionBtn;
    this.tilId = tilId;
    this.tilPassword = tilPassword;
    this.tvLoginError = tvLoginError;
    this.tvLoginTitle = tvLoginTitle;
    this.tvVerifyEmail = tvVerifyEmail;
    this.vDummy = vDummy;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VLoginFormBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only an annotation, so this check makes a null parent fail at once with the
    // message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this two-argument inflate attaches the layout to parent, so its
    // views end up under parent rather than in a separate returned tree.
    inflater.inflate(R.layout.v_login_form, parent);
    // Binds parent, not an inflated root, so getRoot later returns the same parent the caller
    // passed in.
    return bind(parent);
  }

  @NonNull
  public static VLoginFormBinding bind(@NonNull View rootView) {
    // Set before every lookup, so a break leaves it naming the child that was not found.
    int id;
    missingId: {
      id = R.id.btn_forget_id;
      TextView btnForgetId = ViewBindings.findChildViewById(rootView, id);
      if (btnForgetId == null) {
        break missingId;
      }

      id = R.id.btn_forget_pw;
      TextView btnForgetPw = ViewBindings.findChildViewById(rootView, id);
      if (btnForgetPw == null) {
        break missingId;
      }

      id = R.id.btn_login;
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_login_with_biometric;
      TextView btnLoginWithBiometric = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginWithBiometric == null) {
        break missingId;
      }

      id = R.id.btn_register;
      TextView btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.btn_subscribe;
      TextView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.etv_id;
      TextInputEditText etvId = ViewBindings.findChildViewById(rootView, id);
      if (etvId == null) {
        break missingId;
      }

      id = R.id.etv_password;
      TextInputEditText etvPassword = ViewBindings.findChildViewById(rootView, id);
      if (etvPassword == null) {
        break missingId;
      }

      id = R.id.ll_enable_biometric;
      // Looked up as a plain View, since it is only used to build the nested binding below.
      View llEnableBiometric = ViewBindings.findChildViewById(rootView, id);
      if (llEnableBiometric == null) {
        break missingId;
      }
      // Runs after the null check, so the nested bind never receives null; its result, not the
      // view, is passed to the constructor.
      VBiometricsCheckboxBinding binding_llEnableBiometric = VBiometricsCheckboxBinding.bind(llEnableBiometric);

      id = R.id.ll_subscription_btn;
      LinearLayout llSubscriptionBtn = ViewBindings.findChildViewById(rootView, id);
      if (llSubscriptionBtn == null) {
        break missingId;
      }

      id = R.id.til_id;
      TextInputLayout tilId = ViewBindings.findChildViewById(rootView, id);
      if (tilId == null) {
        break missingId;
      }

      id = R.id.til_password;
      TextInputLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      id = R.id.tv_login_error;
      TextView tvLoginError = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginError == null) {
        break missingId;
      }

      id = R.id.tv_login_title;
      TextView tvLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTitle == null) {
        break missingId;
      }

      id = R.id.tv_verify_email;
      TextView tvVerifyEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyEmail == null) {
        break missingId;
      }

      id = R.id.v_dummy;
      // Last lookup. Example: if every earlier child exists but v_dummy does not, id is
      // R.id.v_dummy and the message names it.
      View vDummy = ViewBindings.findChildViewById(rootView, id);
      if (vDummy == null) {
        break missingId;
      }

      return new VLoginFormBinding(rootView, btnForgetId, btnForgetPw, btnLogin,
          btnLoginWithBiometric, btnRegister, btnSubscribe, etvId, etvPassword,
          binding_llEnableBiometric, llSubscriptionBtn, tilId, tilPassword, tvLoginError,
          tvLoginTitle, tvVerifyEmail, vDummy);
    }
    // Reached only via a break; getResourceName turns the saved id into its package:id/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
