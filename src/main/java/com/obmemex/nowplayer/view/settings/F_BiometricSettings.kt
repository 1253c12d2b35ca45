/*
 * Settings screen where a master switch turns biometric enrollment on or off, and three
 * sub-switches choose which uses it covers, each saved to pref under a key from settingsMapping.
 * Turning the master switch on while not enrolled opens a password dialog. When that dialog is
 * dismissed, its content tag decides whether the password is checked through NowIDClient and then
 * enrolled through UserHelper, whose result code sets the sub-switches. Turning the master switch
 * off calls withdraw on the biometric utility and clears all sub-switches. The biometric prompt is
 * prepared in onCreateView and cleaned up in onDetach.
 */
package com.obmemex.nowplayer.view.settings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.databinding.FBiometricSettingsBinding
import com.obmemex.nowplayer.databinding.VBiometricEnableBinding
import com.obmemex.nowplayer.helper.DialogHelper
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.view.share.A_NowIDLanding
import com.obmemex.nowplayer.view.share.BaseActivity
import com.obmemex.nowplayer.view.share.BaseFragment
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import com.obmemex.nowtv.nmaf.utilities.NMAFBiometricUtility

class F_BiometricSettings : BaseFragment() {
    /**
     * Maps each sub-switch view id to the pref key that stores its checked state; an id not listed
     * here would look up a null key.
     */
    private val settingsMapping = mapOf(
        R.id.use_for_login_switch to "biometric_login",
        R.id.use_for_ve_switch to "biometric_ve",
        R.id.use_for_parental_lock_switch to "biometric_parentallock"
    )

    private lateinit var binding: FBiometricSettingsBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FBiometricSettingsBinding.inflate(layoutInflater, container, false)
        // initView must run after binding is assigned, because it reads and wires the binding's
        // switches.
        initView()

        // Prepared on each view creation and paired with the cleanup call in onDetach.
        NMAFBiometricUtility.getInstance().prepareBiometricPrompt(this)

        return binding.root
    }

    override fun onDetach() {
        NMAFBiometricUtility.getInstance().cleanup(this)
        super.onDetach()
    }

    private fun initView() {
        binding.enableBiometricSwitch.also {
            // The starting state comes from enrollment and is set before the listener is attached,
            // so this first assignment does not start the enrollment flow.
            it.isChecked = (UserHelper.getInstance().biometricIsEnrolled(pref))
            updateEnableStatus()
            // This listener also fires on programmatic changes. Each later `switch.isChecked =
            // false` re-enters it with isChecked false, which takes the off branch: withdraw is
            // called and all three sub-switches are cleared.
            it.setOnCheckedChangeListener { switch, isChecked ->
                if (isChecked && !UserHelper.getInstance().biometricIsEnrolled(
                        pref
                    )
                ) {
                    // Enrollment goes ahead only when the biometric utility reports enabled.
                    // Otherwise an alert says biometrics are not set up, and the switch is
                    // reverted.
                    if (NMAFBiometricUtility.getInstance().isEnabled()) {
                        val dlg = Dialog(switch.context).apply {
                            val vBinding =
                                VBiometricEnableBinding.inflate(LayoutInflater.from(context))
                            // Forgot password closes the dialog, reverts the switch and opens the
                            // landing activity with "forgetPassword".
                            vBinding.vPasswordInput.tvForgotPassword.setOnClickListener {
                                dismiss()
                                switch.isChecked = false
                                NavigationHelper.startActivity(
                                    activity,
                                    A_NowIDLanding::class.java,
                                    "forgetPassword",
                                    false
                                )
                            }
                            vBinding.root.setDialog(this)
                        }
                        // Every outcome is decided here on dismissal, not in button callbacks. The
                        // v_content view carries an Int tag whose lowest bit marks confirmation; a
                        // null or non-Int tag leaves the switch untouched. Example: tag 3 (binary
                        // 11) counts as confirmed, and tag 2 (binary 10) does not.
                        dlg.setOnDismissListener { dialog ->
                            val view = (dialog as Dialog).findViewById<View>(R.id.v_content)
                            val tag = view.tag as? Int
                            if (tag != null) {
                                // lowest bit of the content tag marks a confirmed dialog
                                if (tag and 1 == 1) {
                                    val inputPassword =
                                        dialog.findViewById<EditText>(R.id.etv_password)
                                    val password = inputPassword.text.toString()
                                    // An empty password is rejected below without calling
                                    // verifyPassword.
                                    if (password.isNotEmpty()) {
                                        NowIDClient.getInstance()
                                            .verifyPassword(password) { _, _, error ->
                                                if (error != null) {
                                                    // An NMAFException with errorNumber 3 gets the
                                                    // incorrect-password alert. Any other error gets the
                                                    // general error alert.
                                                    if (error is NMAFBaseModule.NMAFException && error.errorNumber == 3) {
                                                        DialogHelper.showAlert(
                                                            dlg.context,
                                                            tryGetString(R.string.alert_sorry_2),
                                                            tryGetString(R.string.parental_err_incorrect_password),
                                                            arrayOf(tryGetString(R.string.back_btn)),
                                                            null
                                                        ).show()
                                                    } else {
                                                        DialogHelper.showAlert_generalError(
                                                            dlg.context
                                                        )
                                                    }
                                                    // Any verification error reverts the master switch,
                                                    // and through its listener this also clears the
                                                    // sub-switches.
                                                    switch.isChecked = false
                                                } else {
                                                    // Only a verified password reaches enrollBiometric.
                                                    // The cast requires the host activity to be a
                                                    // BaseActivity.
                                                    UserHelper.getInstance()
                                                        .enrollBiometric(
                                                            password,
                                                            activity as BaseActivity
                                                        ).addOnCompleteListener { task ->
                                                            when (task.result) {
                                                                // Setting these three switches fires their
                                                                // listeners, which save true, true and false to
                                                                // pref.
                                                                0 -> {
                                                                    // switch on biometric login and VE, parental lock stays off
                                                                    binding.useForLoginSwitch.isChecked =
                                                                        true
                                                                    binding.useForVeSwitch.isChecked =
                                                                        true
                                                                    binding.useForParentalLockSwitch.isChecked =
                                                                        false
                                                                }

                                                                else -> {
                                                                    // Any non-zero result reverts the master switch; the
                                                                    // return only leaves this completion lambda.
                                                                    switch.isChecked = false
                                                                    return@addOnCompleteListener
                                                                }
                                                            }
                                                        }
                                                }
                                            }
                                    } else { // empty password
                                        DialogHelper.showAlert(
                                            dlg.context,
                                            tryGetString(R.string.alert_sorry_2),
                                            tryGetString(R.string.parental_err_incorrect_password),
                                            arrayOf(tryGetString(R.string.back_btn)),
                                            null
                                        ).show()
                                        switch.isChecked = false
                                    }
                                } else {
                                    // A dismissal without confirmation reverts the switch and
                                    // refreshes which sub-switches are enabled.
                                    switch.isChecked = false
                                    updateEnableStatus()
                                }
                            }
                        }
                        // The flow continues in the dismiss listener once the user closes the
                        // dialog.
                        dlg.show()
                    } else {
                        DialogHelper.showAlert(
                            activity,
                            tryGetString(R.string.bio_err_not_setup_title),
                            tryGetString(R.string.bio_err_not_setup_msg),
                        )
                        switch.isChecked = false
                    }
                } else if (!isChecked) {
                    NMAFBiometricUtility.getInstance().withdraw()
                    // update all biometric logins to false
                    arrayOf(
                        binding.useForLoginSwitch,
                        binding.useForVeSwitch,
                        binding.useForParentalLockSwitch
                    ).forEach { sw -> sw.isChecked = false }
                }
                // Runs after every branch, including the re-entrant calls caused by reverting the
                // switch, so the sub-switch enabled state always follows the master switch.
                updateEnableStatus()
            }
        }

        // init sub checkbox and onListener
        arrayOf(
            binding.useForLoginSwitch,
            binding.useForVeSwitch,
            binding.useForParentalLockSwitch
        ).forEach {
            // A sub-switch starts checked only if the master switch is on and its stored value is
            // true, which defaults to true when nothing is stored. This is set before its
            // listener, so the first value is not written back.
            it.isChecked = binding.enableBiometricSwitch.isChecked &&
                    pref.getBool(settingsMapping[it.id], true)
            // Every toggle, including programmatic ones from the master-switch flow, is written to
            // pref straight away under the mapped key.
            it.setOnCheckedChangeListener { switch, isChecked ->
                pref.putBool(settingsMapping[switch.id], isChecked)
            }
        }

    }

    /**
     * sub switches are enabled only while the biometric switch is on
     */
    private fun updateEnableStatus() {
        // Only the mapped switches' enabled flag is changed; the layouts used as keys are not
        // modified.
        val mapping = mapOf(
            binding.useForLoginLayout to binding.useForLoginSwitch,
            binding.useForVeLayout to binding.useForVeSwitch,
            binding.useForParentalLockLayout to binding.useForParentalLockSwitch
        )
        arrayOf(
            binding.useForLoginLayout,
            binding.useForVeLayout,
            binding.useForParentalLockLayout
        ).forEach {
            mapping[it]?.isEnabled = binding.enableBiometricSwitch.isChecked
        }
    }
}
