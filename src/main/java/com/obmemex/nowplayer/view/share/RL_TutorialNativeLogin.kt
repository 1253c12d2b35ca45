/*
 * Shows a tutorial page that offers a start button to a user who is already logged in, or
 * otherwise a Now ID login form with optional biometric login. The constructor inflates a tablet
 * or phone layout, binds the outer view and the inner form, then calls initView, which picks the
 * visible panel and wires every button to one shared click listener. Login reads the form fields,
 * calls the host activity's apiManager, and sends the result to one of four paths: success (with
 * optional biometric enrollment first), a specific error code, a wrong-password case, or a generic
 * error. The host A_Tutorial owns the shared preferences, the API manager, the progress indicator
 * and the navigation callbacks that this view calls into.
 */
package com.obmemex.nowplayer.view.share

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.showBiometricsIncorrectPassword
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.databinding.VLoginFormBinding
import com.obmemex.nowplayer.databinding.VTutLoginV2Binding
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AccessibilityUtil
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import com.obmemex.nowtv.nmaf.nowID.NowIDModels
import com.obmemex.nowtv.nmaf.utilities.NMAFBiometricUtility

/**
 * Tutorial page that lets the user log in with a Now ID, or start once already logged in.
 */
open class RL_TutorialNativeLogin : RelativeLayout {

    /**
     * Bound to this view after the layout is inflated; it holds the start and login panels and the
     * "later" and "start" buttons.
     */
    private lateinit var binding: VTutLoginV2Binding

    /**
     * Bound only to the panel_login subtree, so the form's ids resolve inside that panel.
     */
    private lateinit var formBinding: VLoginFormBinding

    /**
     * Host activity; supplies pref, apiManager, hideProgress and the tutorial navigation
     * callbacks.
     */
    private val parent: A_Tutorial
    /**
     * Set just before a request is sent and cleared first thing in its callback; login returns
     * early while it is true, so a second tap does not start a second request.
     */
    private var isLoginProcessing: Boolean = false

    /**
     * The order matters: the layout must be inflated before the bindings can find their views, and
     * initView needs both bindings.
     */
    constructor(context: A_Tutorial) : super(context) {
        parent = context
        AppUtil.loadViewFromXML(this, context,
            if (AppUtil.isTablet()) R.layout.v_tut_login_tab_v2
            else R.layout.v_tut_login_v2)

        binding = VTutLoginV2Binding.bind(this)
        formBinding = VLoginFormBinding.bind(findViewById(R.id.panel_login))
        // Kotlin runs property initializers before this constructor body, so the listener and the
        // preference keys below already exist when initView uses them.
        initView()
    }

    /**
     * One listener serves every button and tells them apart by comparing the clicked view with the
     * bound views; when the offline popup is shown, the click is dropped before any branch runs.
     */
    private val myOnClickListener: View.OnClickListener = View.OnClickListener click@{ v ->
        if (NavigationHelper.chkAndShowOfflinePopup())
            return@click
        when (v) {
            binding.btnLater -> parent.onLoginLater()
            binding.btnStart -> parent.goToLandingPage()
            formBinding.btnLogin -> login(false)
            formBinding.btnForgetPw -> forgetPassword()
            formBinding.btnForgetId -> register("LoginPageForgotNowIDClick")
            formBinding.btnRegister -> register("LoginPageCreateNowIDClick")
            formBinding.btnSubscribe -> ottRegister()
            // The tick only flips its selected state; login reads that state after a successful
            // login to decide whether to enroll biometrics.
            formBinding.llEnableBiometric.ibTick -> v.isSelected = !v.isSelected
            // Runs only when biometric login is enabled in the preferences. A result code of 0
            // with a non-empty message fills the ID from the stored key and uses the message as
            // the password before logging in with isFromBiometric true. Code 40007 clears the
            // stored ID and rebuilds the biometric layout, and any other code does nothing.
            formBinding.btnLoginWithBiometric -> {
                if (UserHelper.getInstance().isBiometricsEnableFor(parent.pref, BIOMETRIC_LOGIN)) {
                    NMAFBiometricUtility.getInstance().check(
                        UserHelper.getInstance().createBioPrompt(parent, R.string.biometric_prompt_login)
                    ) { errorCode, msg ->
                        if (errorCode == 0 && !TextUtils.isEmpty(msg)) {
                            formBinding.etvId.setText(parent.pref.getString(BIOMETRIC_NOW_ID))
                            formBinding.etvPassword.setText(msg)
                            AppUtil.closeKeyboard(parent)
                            login(true)
                        }
                        else if (errorCode == 40007) {
                            UserHelper.getInstance().biometricClearNowID(parent.pref)
                            initBiometricsLayout()
                        }
                    }
                }
            }
        }
    }

    /**
     * Preference keys: the first holds the ID restored on biometric login, and the second is
     * checked to decide whether biometric login is enabled.
     */
    private val BIOMETRIC_NOW_ID: String = "biometric_nowid"
    private val BIOMETRIC_LOGIN: String = "biometric_login"

    protected fun initView() {
        formBinding.tvLoginTitle.text = context.getString(R.string.tut_login_title)

        val isLoggedIn = NowIDClient.getInstance().isLoggedIn()
        if (isLoggedIn) {
            // INVISIBLE rather than GONE keeps the hidden panel's space in the layout.
            binding.panelLogin.visibility = View.INVISIBLE
            binding.panelStart.visibility = View.VISIBLE
            binding.btnStart.setOnClickListener(myOnClickListener)
        } else {
            binding.panelLogin.visibility = View.VISIBLE
            binding.panelStart.visibility = View.INVISIBLE

            // Listeners are set only in the logged-out branch; a logged-in user can tap only
            // btnStart.
            arrayOf(
                formBinding.btnLogin,
                formBinding.btnForgetPw,
                binding.btnLater,
                formBinding.btnForgetId,
                formBinding.llEnableBiometric.ibTick,
                formBinding.btnLoginWithBiometric,
                formBinding.btnRegister,
                formBinding.btnSubscribe).forEach {
                    it.setOnClickListener(myOnClickListener)
            }

            initBiometricsLayout()
            formBinding.llSubscriptionBtn.orientation =
                    if (AppUtil.isTablet()) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        }
    }

    /**
     * Picks one of three states. Biometric login already enabled: show the biometric button and
     * prompt automatically. Device biometrics available: offer the enable tick. Neither: hide
     * both.
     */
    private fun initBiometricsLayout() {
        if (UserHelper.getInstance().isBiometricsEnableFor(parent.pref, BIOMETRIC_LOGIN)) {
            formBinding.llEnableBiometric.root.visibility = View.GONE
            formBinding.btnLoginWithBiometric.visibility = View.VISIBLE

            // The automatic prompt is posted rather than run at once. performClick goes through
            // myOnClickListener, so the offline check applies to it as well.
            binding.root.post {
                formBinding.btnLoginWithBiometric.performClick()
            }
        }
        else if (NMAFBiometricUtility.getInstance().isEnabled) {
            formBinding.llEnableBiometric.root.visibility = View.VISIBLE
            formBinding.btnLoginWithBiometric.visibility = View.GONE
        }
        else {
            formBinding.llEnableBiometric.root.visibility = View.GONE
            formBinding.btnLoginWithBiometric.visibility = View.GONE
        }
    }

    /**
     * Returns silently, with no message, when the ID or password is empty or a request is pending;
     * for example, an empty password just ends the call.
     */
    protected fun login(isFromBiometric: Boolean) {
        val userID = formBinding.etvId.text.toString()
        val password = formBinding.etvPassword.text.toString()

        if (TextUtils.isEmpty(userID)
            || TextUtils.isEmpty(password)
            || isLoginProcessing
        ) {
            return
        }

        isLoginProcessing = true
        NavigationHelper.showProgress(parent)
        // The callback first clears the pending flag and hides the progress indicator, then picks
        // a branch based on the error and offline flags and the response type.
        parent.apiManager.login(userID, password) { isError, isOffline, response ->
            isLoginProcessing = false
            parent.hideProgress()

            when {
                !isError && !isOffline -> {
                    formBinding.tvLoginError.visibility = View.INVISIBLE

                    // Shared tail for both success paths: store the ID, then hand control back to
                    // the tutorial.
                    val doTutorialProcess  = Runnable {
                        setRememberID()
                        parent.onLoginSuccess()
                    }

                    // Any existing enrollment is cleared before enrolling with the password just
                    // used. The tutorial continues in the completion listener whether or not
                    // enrollment succeeds.
                    if (formBinding.llEnableBiometric.ibTick.isSelected) {
                        if (UserHelper.getInstance().biometricIsEnrolled(parent.pref))
                            UserHelper.getInstance().biometricClearNowID(parent.pref)

                        UserHelper.getInstance().enrollBiometric(
                            formBinding.etvPassword.text.toString(), parent
                        ).addOnCompleteListener(parent) {
                            doTutorialProcess.run()
                        }
                    }
                    else
                        doTutorialProcess.run()
                }

                // Error codes are compared as strings ignoring case; errorNumber is checked only
                // when neither code matches.
                response is NMAFBaseModule.NMAFException -> {
                    when {
                        "207".equals(response.errorCode, ignoreCase = true) ->
                            handleLockedError()

                        "211".equals(response.errorCode, ignoreCase = true) -> {
                            formBinding.tvLoginError.visibility = View.INVISIBLE
                            formBinding.tvVerifyEmail.visibility = View.VISIBLE
                            AppUtil.setSpannableText(
                                formBinding.tvVerifyEmail,
                                context.getString(R.string.email_verify_message),
                                context.getString(R.string.email_verify_clickable_word),
                                object : ClickableSpan() {
                                    // Casts responseObject to LoginOutputModel and passes its data
                                    // to the email verification flow.
                                    override fun onClick(v: View) {
                                        NowIDClient.getInstance().verifyEmail(
                                            parent,
                                            (response.responseObject as NowIDModels.LoginOutputModel).data
                                        )
                                    }

                                    // Keeps the default link styling but replaces the colour with
                                    // the app's orange.
                                    override fun updateDrawState(ds: TextPaint) {
                                        super.updateDrawState(ds)
                                        ds.color = context.getColor(R.color.text_orange)
                                    }
                                }
                            )
                        }

                        response.errorNumber == 3 -> {
                            // After a biometric login fails here, the stored password is out of
                            // date. The dialog asks for a new one, re-enrolls with it, and retries
                            // as a normal login only when enrollment reports 0.
                            if (isFromBiometric) {
                                formBinding.tvLoginError.visibility = View.INVISIBLE
                                formBinding.tvVerifyEmail.visibility = View.GONE

                                showBiometricsIncorrectPassword(parent, false) {
                                    if (!TextUtils.isEmpty(it)) {
                                        formBinding.etvPassword.setText(it)
                                        UserHelper.getInstance().enrollBiometric(it, parent)
                                            .addOnCompleteListener(parent) {
                                                if (it.result == 0)
                                                    login(false)
                                            }
                                    }
                                }
                            }
                            else {
                                formBinding.tvLoginError.text = parent.getString(R.string.login_fail_msg)
                                formBinding.tvLoginError.visibility = View.VISIBLE
                                formBinding.tvVerifyEmail.visibility = View.GONE
                                AccessibilityUtil.setAccessibilityFocus(binding.root, formBinding.tvLoginError)
                            }
                        }

                        else -> {
                            formBinding.tvLoginError.visibility = View.INVISIBLE
                            formBinding.tvVerifyEmail.visibility = View.GONE
                            NPXUtil.showErrorMsg(parent, response.errorNumber)
                        }
                    }
                }
                else -> {
                    formBinding.tvLoginError.visibility = View.VISIBLE
                    formBinding.tvVerifyEmail.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Focus on both fields is cleared before the landing activity opens on its "unlockAccount"
     * page with request code 1016.
     */
    private fun handleLockedError() {
        formBinding.etvId.clearFocus()
        formBinding.etvPassword.clearFocus()

        val bundle = Bundle()
        bundle.putString("page_tag", "unlockAccount")
        NavigationHelper.startActivityForResult(parent, A_NowIDLanding::class.java, 1016, bundle)
    }

    /**
     * Stores the typed ID only when it is non-empty, so a blank field never overwrites a
     * remembered ID.
     */
    private fun setRememberID() {
        if (!TextUtils.isEmpty(formBinding.etvId.text.toString())) {
            parent.pref.putString("remembered_now_id", formBinding.etvId.text.toString())
        }
    }

    /**
     * Opens the landing activity's "forgetPassword" page from the front activity, not from parent.
     */
    fun forgetPassword() {
        LoggingHelper.pixelLog("LoginPageForgotPasswordClick")
        NavigationHelper.startActivity(
            NavigationHelper.getFrontActivity(),
            A_NowIDLanding::class.java,
            "forgetPassword",
            false
        )
    }

    /**
     * Both the forgot-ID and create-ID buttons open the same register URL in an external viewer;
     * only the logged event name tells them apart.
     */
    private fun register(logString: String) {
        LoggingHelper.pixelLog(logString)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(NowIDClient.getInstance().getRegisterUrl()))
        NavigationHelper.getFrontActivity().startActivity(intent)
    }

    private fun ottRegister() {
        LoggingHelper.pixelLog("LoginPageSeeSubscriptionOffersClick")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(NowIDClient.getInstance().getOttRegisterUrl()))
        NavigationHelper.getFrontActivity().startActivity(intent)
    }
}
