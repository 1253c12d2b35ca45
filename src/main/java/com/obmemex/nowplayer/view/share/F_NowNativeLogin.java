/*
 * The nowID login form shown inside A_NowIDLanding; the host must be that activity, because
 * onClick casts to it. onClick sends each button either to login() or to one of the activity's
 * named pages. login() calls apiManager.login and, on success, runs the profile gate before ending
 * the activity with RESULT_OK. A locked account opens the unlock page, and another online failure
 * shows the inline error. onActivityResult reopens the forgot-password page when the unlock page
 * asks for a password reset.
 */
package com.obmemex.nowplayer.view.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowplayer.databinding.FLoginBinding;
import com.obmemex.nowplayer.databinding.VLoginFormBinding;
import com.obmemex.nowplayer.helper.account.NowIDClient;
import com.obmemex.nowplayer.helper.util.AccessibilityUtil;
import com.obmemex.nowplayer.helper.util.AppUtil;
import com.obmemex.nowplayer.model.M_APICallback;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;

/**
 * The nowID login form of A_NowIDLanding. A successful login ends the activity with RESULT_OK;
 * the other buttons open the activity's other pages.
 */
public class F_NowNativeLogin extends BaseFragment implements View.OnClickListener {
    private FLoginBinding binding;
    private VLoginFormBinding formBinding;
    private boolean isLoginProcessing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FLoginBinding.inflate(inflater, container, false);
        // The form layout is loaded into the container first, so VLoginFormBinding can then bind
        // to the views inside it.
        AppUtil.loadViewFromXML(binding.container, inflater.getContext(), R.layout.v_login_form);
        formBinding = VLoginFormBinding.bind(binding.container);
        formBinding.tvLoginTitle.setText(tryGetString(R.string.tut_login_title));
        // This form offers neither biometric login nor the biometric opt-in, so both stay hidden.
        formBinding.llEnableBiometric.getRoot().setVisibility(View.GONE);
        formBinding.btnLoginWithBiometric.setVisibility(View.GONE);
        // All six buttons share this fragment as their listener; onClick tells them apart by
        // comparing view identity.
        for (View v : new View[]{binding.btnBack, formBinding.btnLogin, formBinding.btnForgetPw,
                formBinding.btnForgetId, formBinding.btnRegister, formBinding.btnSubscribe}) {
            v.setOnClickListener(this);
        }
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        A_NowIDLanding activity = (A_NowIDLanding) getLifecycleActivity();
        // A click that arrives after the fragment has lost its activity and before one was ever
        // attached does nothing.
        if (activity == null) return;
        if (v == binding.btnBack) {
            activity.onBackPressed();
        } else if (v == formBinding.btnLogin) {
            login();
        } else if (v == formBinding.btnForgetPw) {
            activity.showFragment("forgetPassword", true);
        } else if (v == formBinding.btnForgetId || v == formBinding.btnRegister) {
            // Forgotten ID and registration both open the same register page.
            activity.showFragment("nowidRegister");
        } else if (v == formBinding.btnSubscribe) {
            activity.showFragment("loginSubscription");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call still hands the gate results, such as the profile picker's, to
        // onActivityResultListener.
        super.onActivityResult(requestCode, resultCode, data);
        // the unlock page's "Reset password" (1016): the forgot-password page, in a landing of its own, since the unlock page ends this one
        if (requestCode == 1016 && resultCode == Activity.RESULT_OK)
            NavigationHelper.startActivity(getLifecycleActivity(), A_NowIDLanding.class, "forgetPassword", false);
    }

    private void login() {
        // A null field text counts as empty, so the check below treats it as a missing value.
        String userID = formBinding.etvId.getText() == null ? "" : formBinding.etvId.getText().toString();
        String password = formBinding.etvPassword.getText() == null ? "" : formBinding.etvPassword.getText().toString();
        // Taps with either field empty, or while a login is still in flight, are ignored; this
        // keeps a double tap from sending two logins.
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(password) || isLoginProcessing) return;
        isLoginProcessing = true;
        showProgress();
        apiManager.login(userID, password, new M_APICallback<Object>() {
            @Override
            public void completion(boolean is_offline, boolean is_fail, Object response) {
                // The flag and the progress are cleared before the outcome is checked, so every
                // outcome allows a new attempt.
                isLoginProcessing = false;
                hideProgress();
                if (!is_offline && !is_fail) {
                    // INVISIBLE rather than GONE keeps the error line's space, so the form does
                    // not shift.
                    formBinding.tvLoginError.setVisibility(View.INVISIBLE);
                    // A multi-profile account picks its profile first; the picker's return ends the activity
                    if (requiredSelectProfile(1601)) return;
                    // With one profile or none, requiredSelectProfile returned false, so the login
                    // finishes here directly.
                    Activity activity = getLifecycleActivity();
                    if (activity != null) {
                        AppUtil.closeKeyboard(activity);
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                } else if (response instanceof NMAFBaseModule.NMAFException
                        && NowIDClient.ERROR_ACC_LOCKED.equals(((NMAFBaseModule.NMAFException) response).getErrorCode())) {
                    ((A_NowIDLanding) getLifecycleActivity()).showFragment("unlockAccount", true);
                } else if (!is_offline && isAdded()) {
                    // Only an online failure shows a message, and only while the fragment is still
                    // attached; an offline failure leaves the form unchanged.
                    formBinding.tvLoginError.setText(tryGetString(R.string.login_fail_msg));
                    formBinding.tvLoginError.setVisibility(View.VISIBLE);
                    // Moving accessibility focus to the error makes a screen reader announce it as
                    // soon as it appears.
                    AccessibilityUtil.setAccessibilityFocus(binding.getRoot(), formBinding.tvLoginError);
                }
            }
        });
    }
}
