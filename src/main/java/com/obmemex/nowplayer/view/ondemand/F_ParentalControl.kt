/*
 * Gates mature-content playback, or turning the mature lock off, behind an age check, an optional
 * T&C check and a password or biometric check. The page_tag argument picks the mode: the
 * setting-off tag forces the lock-off flow, and any other tag gives the watch flow with an
 * optional never-show toggle. Next runs allInfoFilled, then a biometric prompt or the password
 * dialog, then verifyPassword, then either willDisableLock or checkout and parentLockCheck.
 * Success sets result -1 with a "pin" extra and finishes the host activity. The checkbox flags
 * live in fields and are reapplied in onResume, and isCheckoutProcessing stops overlapping
 * checkouts.
 */
package com.obmemex.nowplayer.view.ondemand

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.composeUI.showBiometricsIncorrectPassword
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.databinding.FParentalControlBinding
import com.obmemex.nowplayer.helper.DialogHelper
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AccessibilityUtil
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.helper.util.SubUtil
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.settings.V_PasswordInput
import com.obmemex.nowplayer.view.share.BaseActivity
import com.obmemex.nowplayer.view.share.BaseFragment
import com.obmemex.nowplayer.view.share.F_BackWebPage
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import com.obmemex.nowtv.nmaf.utilities.NMAFBiometricUtility
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils

/**
 * Parental control.
 */
class F_ParentalControl : BaseFragment() {

    /**
     * Assigned in onCreateView, so onViewCreated, onResume and the click listener all depend on
     * inflation having run first.
     */
    private lateinit var binding: FParentalControlBinding

    /**
     * If arguments are null this stays null, which compares unequal to the setting-off tag, so the
     * watch-mode layout is used.
     */
    private var pageTag: String? = null
    private var isAgeConfirmed = false
    private var isTncConfirmed = false
    /**
     * Fixed to true in setting-off mode; in watch mode it follows the never-show row and decides
     * whether T&C confirmation is required.
     */
    private var isDisableLock = false
    /**
     * Only one dialog is kept; a new request dismisses the previous one before replacing it.
     */
    private var pwInputDialog: V_PasswordInput? = null
    private var isCheckoutProcessing: Boolean = false
    /**
     * Set by verifyPassword only on success, so the biometric path reads it instead of its own
     * password, because a re-entered password may be the one actually accepted.
     */
    private var verifiedPassword: String? = null

    private var seriesID: String? = null
    /**
     * An empty programID sends the biometric path to willDisableLock instead of checkout.
     */
    private var programID: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FParentalControlBinding.inflate(layoutInflater, container, false)

        initView()
        // Ties the biometric prompt to this fragment; onDetach releases it.
        NMAFBiometricUtility.getInstance().prepareBiometricPrompt(this)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //get programID from arguments
        val args: Bundle? = arguments
        if (args != null) {
            // A missing key yields "" rather than null; later code uses TextUtils.isEmpty, which
            // treats both the same.
            programID = args.getString("selected_node", "")
            seriesID = args.getString("selected_series", "")
            pageTag = args.getString("page_tag", "Half_In_PadparentalControl")
        }
        // Must run after the ids are read, because initSubQuery builds its query from seriesID and
        // programID.
        initSubQuery()

        // Setting-off mode: the lock is forced to be disabled, so the T&C row is shown and the
        // never-show row hidden.
        if (pageTag == "Half_In_PadparentalControlSettingOff") {
            binding.tvTipsTitle.text = tryGetString(R.string.setting_mature_lock_title)
            binding.tvTipsTitle.visibility = View.VISIBLE
            binding.tvTipsContent.text = tryGetString(R.string.setting_mature_lock_content)
            isDisableLock = true
            binding.vNeverShow.visibility = View.GONE
            binding.vTncConfirm.visibility = View.VISIBLE
            binding.btnNext.text = tryGetString(R.string.setting_mature_lock_turn_off)
        } else {
            // Watch mode: T&C confirmation stays hidden until never-show is ticked.
            binding.tvTipsTitle.visibility = View.GONE
            binding.tvTipsContent.text = tryGetString(R.string.parental_control_tips)
            binding.vNeverShow.visibility = View.VISIBLE
            binding.vTncConfirm.visibility = View.GONE
            binding.btnNext.text = tryGetString(R.string.watch_now)
        }

        // Makes the T&C words clickable; the click does nothing unless the host activity is
        // A_ParentalControl.
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (activity is A_ParentalControl) {
                    val bundle = Bundle()
                    bundle.putString("page_title", tryGetString(R.string.t_and_c))
                    // The asset file name ends in the current language code, so each language
                    // loads its own local T&C page.
                    bundle.putString(
                        "key_url",
                        "file:///android_asset/parental_lock_tnc_" + NMAFLanguageUtils.getSharedInstance().language + ".html"
                    )
                    bundle.putBoolean("key_is_livechat", true)
                    (activity as A_ParentalControl).showFragment(
                        F_BackWebPage::class.java, bundle,
                        "Half_In_PadparentalControlTNC", true
                    )
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Overrides only the colour; super.updateDrawState keeps the default link styling
                // such as the underline.
                ds.color = tryGetResource().getColor(R.color.text_orange)
            }
        }
        val tncString: String = tryGetString(R.string.parental_control_tnc)
        val template: String = tryGetString(R.string.parental_turn_off_confirm)
        // The T&C string is inserted into the confirmation template, and the span must then be
        // located in the formatted result.
        val string = String.format(template, tncString)
        // Finds the first occurrence of the T&C string's first character in the formatted text;
        // the span then covers tncString.length characters from there.
        val start = string.indexOf(tncString[0])
        val end = start + tncString.length
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        binding.tvTncConfirm.setMovementMethod(LinkMovementMethod.getInstance())
        // BufferType.SPANNABLE makes getText return a Spannable, which the cast below relies on.
        binding.tvTncConfirm.setText(string, TextView.BufferType.SPANNABLE)
        (binding.tvTncConfirm.getText() as Spannable).setSpan(
            clickableSpan, start, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onResume() {
        super.onResume()

        // Restores checkbox states from the fields, for example after returning from the T&C web
        // page.
        binding.ivAgeConfirm.isSelected = isAgeConfirmed
        // vNeverShow is visible only in watch mode, where the T&C row follows isDisableLock; in
        // setting-off mode the T&C row is always shown.
        if (binding.vNeverShow.visibility == View.VISIBLE) {
            binding.ivNeverShowConfirm.isSelected = isDisableLock
            binding.vTncConfirm.visibility = if (isDisableLock) View.VISIBLE else View.GONE
        } else {
            binding.vTncConfirm.visibility = View.VISIBLE
        }
        binding.ivTncConfirm.isSelected = isTncConfirmed
    }

    override fun onDetach() {
        // Cleanup runs before super.onDetach, while the fragment is still attached.
        NMAFBiometricUtility.getInstance().cleanup(this)
        super.onDetach()
    }

    private fun initView() {
        // Every clickable row shares one listener that dispatches on view id.
        binding.btnBack.setOnClickListener(this.onClickListener)
        AccessibilityUtil.setAccessibilityNature(binding.btnBack, true, tryGetString(R.string.back))

        binding.btnNext.setOnClickListener(this.onClickListener)
        binding.vNeverShow.setOnClickListener(this.onClickListener)
        binding.vAgeConfirm.setOnClickListener(this.onClickListener)
        binding.vTncConfirm.setOnClickListener(this.onClickListener)
    }

    private val onClickListener: View.OnClickListener = View.OnClickListener { v: View ->
        if (NavigationHelper.chkAndShowOfflinePopup()) {
            return@OnClickListener
        }
        AppUtil.closeKeyboard(activity)
        val vId = v.id
        when (vId) {
            R.id.btn_back -> {
                requireActivity().onBackPressed()
            }

            R.id.btn_next -> {
                // allInfoFilled shows its own alert when it returns false, so nothing more is
                // needed here.
                if (!this.allInfoFilled) {
                    return@OnClickListener
                }

                // Biometrics enabled for the parental-lock key gives the system prompt; otherwise
                // the password dialog is used directly.
                if (UserHelper.getInstance()
                        .isBiometricsEnableFor(pref, "biometric_parentallock")
                ) {
                    // The prompt text depends on the mode.
                    val pre = if (pageTag == "Half_In_PadparentalControlSettingOff") R.string.biometric_prompt_turn_off else R.string.biometric_prompt_unlock
                    val biPrompt = UserHelper.getInstance()
                        .createBioPrompt(requireActivity(), pre)
                    NMAFBiometricUtility.getInstance().check(
                        biPrompt
                    ) { errCode, password ->
                        if (errCode == 0 && !TextUtils.isEmpty(password)) {
                            this.verifyPassword(password, true) { aBoolean: Boolean ->
                                if (aBoolean) {
                                    // No programID means no playback to check out, so the lock-off
                                    // path is taken.
                                    if (TextUtils.isEmpty(this.programID)) {
                                        this.willDisableLock(this.verifiedPassword)
                                    } else {
                                        this.checkout(this.verifiedPassword)
                                    }
                                }
                                Unit


                            }
                        } else if (errCode == 40004) {
                            val title = tryGetString(R.string.setting_mature_lock_turn_off)
                            // Falls back to manual entry without the enroll option.
                            this.showInputPasswordDialog(
                                title,
                                false
                            ) { password: String ->
                                if (TextUtils.isEmpty(this.programID)) {
                                    this.willDisableLock(password)
                                } else {
                                    this.checkout(password)
                                }
                                Unit


                            }
                        } else if (errCode == 40007) {
                            // Clears the stored biometric credential and re-fires the click, so
                            // the Next flow starts again from the top; other error codes do
                            // nothing.
                            UserHelper.getInstance().biometricClearNowID(pref)
                            v.performClick()
                        }
                    }
                } else {
                    // Without biometrics the mode alone decides: watch mode always goes to
                    // checkout, whatever programID holds.
                    if (pageTag == "Half_In_PadparentalControlSettingOff") {
                        val title = tryGetString(R.string.setting_mature_lock_turn_off)
                        this.showInputPasswordDialog(
                            title,
                            NMAFBiometricUtility.getInstance().isEnabled
                        ) { password: String ->
                            this.willDisableLock(password)
                            Unit

                        }
                    } else {
                        val title = tryGetString(R.string.biometric_unlock)
                        this.showInputPasswordDialog(title, NMAFBiometricUtility.getInstance().isEnabled) { password: String ->
                            this.checkout(password)
                            Unit


                        }
                    }
                }
            }

            R.id.v_never_show -> {
                // Unticking never-show also clears the T&C confirmation, so ticking it again
                // requires a fresh confirmation.
                isDisableLock = !isDisableLock
                if(!isDisableLock) {
                    isTncConfirmed = false
                    binding.ivTncConfirm.isSelected = isTncConfirmed
                }
                binding.ivNeverShowConfirm.isSelected = isDisableLock
                binding.vTncConfirm.visibility = if (isDisableLock) View.VISIBLE else View.GONE
                // The button label follows the never-show state: confirm when ticked, watch now
                // when not.
                if(binding.ivNeverShowConfirm.isSelected)
                    binding.btnNext.setText(tryGetString(R.string.confirm))
                else
                    binding.btnNext.setText(tryGetString(R.string.watch_now))
            }

            R.id.v_age_confirm -> {
                // Toggles on each tap; the Next button reads the field.
                isAgeConfirmed = !isAgeConfirmed
                binding.ivAgeConfirm.isSelected = isAgeConfirmed
            }

            R.id.v_tnc_confirm -> {
                // Only checked by allInfoFilled when isDisableLock is true.
                isTncConfirmed = !isTncConfirmed
                binding.ivTncConfirm.isSelected = isTncConfirmed
            }

            else -> {}
        }
    }

    private fun showInputPasswordDialog(
        positiveBtnText: String,
        showEnrollOption: Boolean,
        callback: kotlin.Function1<String, kotlin.Unit>
    ) {
        // Dismissing first prevents two stacked password dialogs.
        if (pwInputDialog != null) {
            pwInputDialog!!.dismiss()
        }

        pwInputDialog = V_PasswordInput(requireActivity())

        val seeDesc = tryGetString(R.string.biometric_checkbox_desc_unlock)
        pwInputDialog!!.initUI(
            null, null, positiveBtnText, showEnrollOption,
            seeDesc
        ) { pwEnroll: Boolean, password: String? ->
            if (pwEnroll) {
                // Enrolling needs device biometrics; without them an alert is shown and the
                // password is not verified.
                if (!NMAFBiometricUtility.getInstance().isEnabled) {//if biometric has been disabled
                    val bioErrMsg = tryGetString(R.string.bio_err_not_setup_msg)
                    DialogHelper.showAlert(
                        requireActivity(),
                        bioErrMsg,
                        bioErrMsg
                    )
                    return@initUI
                }
                // Verifies the password first, then stores it for biometric use under the
                // parental-lock key, and runs the callback only after that enroll result reports
                // completion.
                this.verifyPassword(password, false) { aBoolean: Boolean ->
                    if (aBoolean) {
                        val nativeBioResult =
                            UserHelper.getInstance().updateEnrollSetting(
                                requireActivity() as BaseActivity, password,
                                "biometric_parentallock"
                            )
                        nativeBioResult.addOnCompleteListener { _ ->
                            callback.invoke(password!!)
                        }
                    }
                    Unit
                }
                // else password is wrong, don't do anything
            } else {
                // Plain path: the callback runs only on a verified password, and a wrong one
                // leaves the dialog flow with the error alert.
                verifyPassword(password, false) { aBoolean: Boolean ->
                    if (aBoolean) {
                        callback.invoke(password!!)
                    }
                    // else password is wrong, don't do anything
                    Unit
                }
            }
            Unit
        }

        pwInputDialog?.show()
    }

    /**
     * -1 is Activity.RESULT_OK; the caller receives the verified password as the "pin" extra
     * before the activity finishes.
     */
    private fun sendSucceedResult(password: String?) {
        val data = Intent()
        data.putExtra("pin", password)
        requireActivity().setResult(-1, data)
        hideProgress()
        requireActivity().finish()
    }

    /**
     * A getter with side effects: each read closes the keyboard and may show an alert. Age is
     * checked before T&C, so at most one alert appears per read.
     */
    private val allInfoFilled: Boolean
        get() {
            AppUtil.closeKeyboard(activity)
            if (!isAgeConfirmed) {//age confirmation
                DialogHelper.showAlert(
                    activity, ""
                    ,
                    tryGetString(R.string.parental_err_not_confirm_18age)
                    , arrayOf(
                        tryGetString(R.string.back_btn)
                    )
                    , null
                )

                return false

            } else if (isDisableLock && !isTncConfirmed) {//T&C for disabling lock
                DialogHelper.showAlert(
                    activity, ""
                    ,
                    tryGetString(R.string.parental_err_not_confirm_turn_off)
                    , arrayOf(
                        tryGetString(R.string.back_btn)
                    )
                    , null
                )
                return false
            }

            return true
        }

    /**
     * Order matters: the mobile-data block is checked before anything else and reports false
     * without the incorrect-password alert; an empty password then reports false with it.
     */
    private fun verifyPassword(pw: String?, isFromBiometric: Boolean, callback: Function1<Boolean, Unit>) {
        if (AppUtil.isMobileNetwork(activity) && MediaPlayerHelper.getInstance().getQualityProfile(pref).wifiOnly) {
            OnDemandUtil.showMobileDataBlockWarning(activity)
            callback.invoke(false)
            return
        }

        // Shared failure action: shows the incorrect-password alert and reports false; used for
        // empty input and for server errors.
        val function: () -> Unit = {
            val errorDialog = DialogHelper.showAlert(
                context, tryGetString(R.string.alert_sorry_2), tryGetString(R.string.parental_err_incorrect_password), arrayOf(
                    tryGetString(R.string.back_btn)
                ), null
            )
            errorDialog.show()

            callback.invoke(false)
        }

        if (TextUtils.isEmpty(pw)) {
        	kotlin.run(function)
            return
        }

        // Progress stays visible until the server callback, which hides it first on every outcome.
        this.showProgress()
        NowIDClient.getInstance()
            .verifyPassword(
                pw,
                verifyResult@{ onlineMode, errOccurred, result ->
                    this.hideProgress()
					if (errOccurred) {
						// Errors that are not NMAFException are mapped to 29999, so they fall
						// through to the generic alert.
						val errNo = if (result is NMAFBaseModule.NMAFException) result.errorNumber else 29999
						if (isFromBiometric) {
							// A biometric password rejected with error 3 opens re-entry; an empty
							// entry shows the alert, otherwise the typed password is verified as
							// non-biometric with the same callback, so a second rejection gets the
							// plain alert.
							if (errNo == 3) {
                                showBiometricsIncorrectPassword(requireActivity() as BaseActivity, pageTag== "Half_In_PadparentalControlSettingOff") { password: String? ->
									if (TextUtils.isEmpty(password)) {
                                        function.invoke()
									} else {
                                        verifyPassword(password, false, callback)
									}
                                    Unit
								}
								// Skips the generic alert, since the re-entry UI handles this
								// case.
								return@verifyResult
							}
						}
                        function.invoke()
					} else {
						// Stored before the callback, because the biometric caller reads this
						// field inside it.
						verifiedPassword = pw
						callback.invoke(true)
					}
                })
    }

    private fun willDisableLock(password: String?) {
        // Acts only when both flags are set; otherwise nothing happens. For example, watch mode
        // with an empty programID and never-show unticked does nothing after the biometric check.
        if (isDisableLock && isTncConfirmed) {
            // Success finishes with the result; offline or error shows the busy alert and the page
            // stays open.
            apiManager.setMatureContentLock(false) { isOffline, isError, data ->
                if (!isOffline && !isError) {
                    sendSucceedResult(password)
                } else {
                    val alert = DialogHelper.showAlert(
                        context, tryGetString(R.string.alert_sorry_2),
                        tryGetString(R.string.alert_sys_busy_c),
                        arrayOf<String?>(tryGetString(R.string.back_btn)),
                        null
                    )
                    alert.show()
                }
            }
        }
    }

    private fun checkout(password: String?) {
        // This flag blocks a second parentLockCheck while one is in flight. It is cleared in the
        // completion callback, on the login redirect and on the mobile-data block.
        if (isCheckoutProcessing) {
            return
        }
        isCheckoutProcessing = true
        // When requiredLogin returns true it has taken over the flow, so the flag is released and
        // checkout stops.
        if (requiredLogin(1012, subQuery)) {
            isCheckoutProcessing = false
            return
        }
        // The same mobile-data rule as verifyPassword, checked again because checkout is also
        // reached from the retry dialog.
        if (AppUtil.isMobileNetwork(activity)
            && MediaPlayerHelper.getInstance().getQualityProfile(pref).wifiOnly
        ) {
            OnDemandUtil.showMobileDataBlockWarning(activity)
            isCheckoutProcessing = false
            return
        }
        this.showProgress()
        // The progress shown here is hidden in the parentLockCheck completion.
        checkoutVOD(password)
    }

    private fun checkoutVOD(password: String?) {
        // Checks the password against this program or series; seriesID is passed alongside
        // programID.
        apiManager.parentLockCheck(
            programID, seriesID, password,
            object : M_APICallback<Throwable> {
                override fun completion(is_offline: Boolean, is_fail: Boolean, response: Throwable?) {
                    this@F_ParentalControl.hideProgress()
                    // Cleared before any branching so that retry and later taps can start a new
                    // checkout; an offline result then returns silently.
                    isCheckoutProcessing = false
                    if (is_offline) {
                        return
                    }
                    if (is_fail) {
                        if (response is NMAFBaseModule.NMAFException) {
                            val e = response
                            when (e.errorNumber) {
                                // These error numbers redirect to the requiredBinding flow instead
                                // of showing a message.
                                5, 20008, 20018 -> {
                                    this@F_ParentalControl.requiredBinding(
                                        1105
                                    )
                                    return
                                }

                                // These error numbers are treated as a wrong password and show
                                // that alert.
                                20045, 20014, 20015 -> {
                                    val alert = DialogHelper.showAlert(
                                        context, tryGetString(R.string.alert_sorry_2), tryGetString(R.string.incorrect_password), arrayOf<String?>(
                                            tryGetString(R.string.back_btn)
                                        ), null
                                    )
                                    alert.show()
                                    return
                                }

                                else -> {}
                            }
                            // Any other NMAF error number is shown through the shared
                            // error-message helper.
                            NPXUtil.showErrorMsg(
                                this@F_ParentalControl.context,
                                e.errorNumber
                            )
                        } else {
                            // Failures without an NMAF error number offer a retry; choosing btn_1
                            // re-runs checkout, including its login and network checks.
                            DialogHelper.showRetryAlert(
                                this@F_ParentalControl.context
                            ) { retryDialog1: DialogInterface?, which: Int ->
                                if (which == R.id.btn_1) {
                                    checkout(password)
                                }
                            }
                        }
                    } else {
                        // On success the password is saved under the current NowID before
                        // finishing.
                        pref.putPassword(
                            NowIDClient.getInstance().nowId,
                            password
                        )
                        // If the user also chose never-show, the lock is turned off first and the
                        // result is sent only if that call succeeds.
                        if ((isDisableLock && isTncConfirmed)) {
                            apiManager.setMatureContentLock(false) { isOffline, isError, data ->
                                if (!isOffline && !isError) {
                                    sendSucceedResult(password)
                                } else {
                                    val alert = DialogHelper.showAlert(
                                        context,
                                        tryGetString(R.string.alert_sorry_2),
                                        tryGetString(R.string.alert_sys_busy_c),
                                        arrayOf<String?>(tryGetString(R.string.back_btn)),
                                        null
                                    )
                                    alert.show()
                                }
                            }
                        } else {
                            sendSucceedResult(password)
                        }
                    }
                }
            })
    }

    override fun initSubQuery() {
        super.initSubQuery()

        // seriesID wins when non-empty: seriesID "S1" gives key sid with value S1, while an empty
        // seriesID with programID "P1" gives pid with P1.
        val subKeys = arrayOf<String?>(if (!TextUtils.isEmpty(this.seriesID)) "sid" else "pid")
        val subValues = arrayOf<String?>(if (!TextUtils.isEmpty(this.seriesID)) this.seriesID else this.programID)
        subQuery = SubUtil.initSubQuery(subKeys, subValues)
    }

    companion object {
        /**
         * The bundle is passed through unchanged; a null bundle leaves the ids and pageTag null,
         * which selects watch mode.
         */
        fun newInstance(args: Bundle?): F_ParentalControl {
            val fragment = F_ParentalControl()
            fragment.setArguments(args)

            return fragment
        }

    }
}
