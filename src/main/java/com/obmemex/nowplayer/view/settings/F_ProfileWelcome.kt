/*
 * Intro page for multiple user profiles that logs analytics events on open, on OK and on leaving
 * without a button click. NowIDClient.isFSABound decides which button appears: OK when bound,
 * subscribe otherwise. OK either goes back, when the "key_is_back" argument is set, or asks the
 * host A_Profile to show "profileAdd" with the current profile id and the default profile.
 * isOkClicked, set by either button, suppresses the exit events in onDestroy.
 */
package com.obmemex.nowplayer.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.databinding.FProfileWelcomeBinding
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.view.share.BaseFragment

class F_ProfileWelcome : BaseFragment(), View.OnClickListener {
    companion object {
        /**
         * Creates a new instance of this fragment.
         * @return A new instance of fragment F_ProfileWelcome.
         */
        @JvmStatic
        fun newInstance(): F_ProfileWelcome = F_ProfileWelcome()
    }

    private lateinit var binding: FProfileWelcomeBinding

    /**
     * Read from arguments in onViewCreated, which runs after onCreateView, and only used when OK
     * is clicked.
     */
    private var canBack = false
    private var isOkClicked = false

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        LoggingHelper.pixelLog("MultipleUserIntro")
        LoggingHelper.gtmMupLogEvent("mu_intro_page")
        binding = FProfileWelcomeBinding.inflate(inflater, container, false)
        initView()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args: Bundle? = arguments
        if (args != null) {
            canBack = args.getBoolean("key_is_back", false)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initView() {
        binding.btnOk.also {
            // These two visibility rules are opposites, so exactly one of OK and subscribe is
            // shown.
            it.visibility = if (NowIDClient.getInstance().isFSABound()) View.VISIBLE else View.GONE
            it.setOnClickListener(this)
        }

        binding.btnSubscribe.also {
            it.visibility = if (NowIDClient.getInstance().isFSABound()) View.GONE else View.VISIBLE
            it.setOnClickListener(this)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Exit events are logged only when neither button was clicked.
        if (!isOkClicked) {
            LoggingHelper.pixelLog("MultipleUserIntroExitClick")
            LoggingHelper.gtmMupLogEvent("mu_intro_page_exit")
        }
    }

    override fun onClick(v: View) {
        // When the offline popup is shown, the method returns early, so no flag is set and nothing
        // is logged.
        if (NavigationHelper.chkAndShowOfflinePopup()) return
        when (v.id) {
            R.id.btn_ok -> {
                isOkClicked = true
                LoggingHelper.pixelLog("MultipleUserIntroOKClick")
                LoggingHelper.gtmMupLogEvent("mu_intro_page_ok")
                // Navigation only happens when the host is an A_Profile; under any other host the
                // click is logged but nothing else happens.
                if (activity is A_Profile) {
                    if (canBack) {
                        activity?.onBackPressed()
                    } else {
                        val bundle = Bundle()
                        bundle.putString(
                            "multi_profile_id", NowIDClient.getInstance().getProfileId()
                        )
                        // The default profile is stored under "selected_profile" through
                        // AppUtil.setBundleViaJson, next to the profile id.
                        AppUtil.setBundleViaJson(
                            bundle, "selected_profile", NowIDClient.getInstance()
                                .getDefaultProfile()
                        )
                        // need for create profile
                        (activity as A_Profile?)?.showFragment("profileAdd", bundle)
                    }
                }
            }

            // Subscribe only sets the flag to suppress exit logging; this method does no
            // navigation for it.
            R.id.btn_subscribe -> {
                isOkClicked = true
            }

        }
    }
}
