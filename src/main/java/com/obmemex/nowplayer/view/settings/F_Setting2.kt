/*
 * Settings screen that builds one row holder per entry in settingRows and fills the rows from
 * account, player and download state. onCreateView runs initView, which creates the rows and
 * attaches listeners to six switches: history, push, mature lock, stream Wi-Fi only, download
 * Wi-Fi only and KOL. Each onResume refreshes the session and fills values and visibilities in the
 * callback. Taps on clickable rows go through onClick and showPage. When login or binding is
 * required, an activity-result launcher stores or replays the attempt and then rereads the related
 * server state. The rows map, the cached lock and history flags and playbackQualityProfile are
 * shared across these paths.
 */
package com.obmemex.nowplayer.view.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.util.keyIterator
import androidx.navigation.fragment.findNavController
import com.obmemex.nowplayer.NPXApplication
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.controller.PICSHelper
import com.obmemex.nowplayer.databinding.FSetting2Binding
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AccessibilityUtil
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.LanguageUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.STBRemoteUtil
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowplayer.model.QualityProfile
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.repository.SettingRow
import com.obmemex.nowplayer.repository.settingRows
import com.obmemex.nowplayer.view.ondemand.A_ParentalControl
import com.obmemex.nowplayer.view.share.BaseFragment
import com.obmemex.nowplayer.view.share.NPXSwitch
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderSQP
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import com.obmemex.nowtv.nmaf.utilities.NMAFBiometricUtility
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils

/**
 * Fragment that acts as the click listener for every clickable row (type 101). Switch rows are
 * handled by per-switch user-check listeners instead.
 */
class F_Setting2 : BaseFragment(), View.OnClickListener {

    // -------------------------------------------------------------
    private lateinit var binding: FSetting2Binding
    /**
     * Root of the inflated binding. fillLayout keeps it invisible until the session refresh
     * returns, so no switch can be used before its state is loaded.
     */
    private lateinit var rootView: View
    private var isTablet: Boolean = false
    /**
     * Cached server value of the mature-content lock. When the switch is tapped, this decides
     * between opening the parental control page (locked) and calling setMatureContentLock(true)
     * (unlocked).
     */
    private var isMatureContentLocked: Boolean = false
    /**
     * Last history setting confirmed by the server. The history switch sends the inverse of this
     * value and snaps back to it afterwards.
     */
    private var isEnableHistory: Boolean = false
    /**
     * Navigation action held while login or binding is pending. nowDollarLoginTvBindLauncher
     * replays it, and showPage clears it after a successful navigation.
     */
    private var tempAction: Int? = null
    private lateinit var vEnableHistory: Holder_SettingRow
    private lateinit var vMatureLock: Holder_SettingRow
    /**
     * Row holders keyed by the row's view id (SettingRow.rowId). Rebuilt in initView and emptied
     * in onDestroyView.
     */
    private lateinit var rows: SparseArray<Holder_SettingRow>
    private lateinit var switchPush: NPXSwitch
    private lateinit var switchMatureLock: NPXSwitch
    private lateinit var switchStreamWifiOnly: NPXSwitch
    private lateinit var switchDownloadWifiOnly: NPXSwitch
    private lateinit var switchKOL: NPXSwitch
    /**
     * Assigned only in fillLayout's completion. The stream Wi-Fi listener writes into it, which is
     * possible only after that callback has made the root visible.
     */
    lateinit var playbackQualityProfile: QualityProfile
    /**
     * Back handling of the settings pages, removed when this fragment is destroyed.
     */
    private var backCallback: OnBackPressedCallback? = null

    // -------------------------------------------------------------
    private val parentalDisableLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        updateMatureLock(false)
    }

    private val tvBoxLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        NowIDClient.getInstance().updateSession { is_offline, is_fail, response ->
            updateTvBoxUI()
        }
    }

    /**
     * Used by showTVBox when the user is logged out. After a successful login it calls showTVBox
     * again, so the binding page opens without a second tap.
     */
    private val tvBoxLoginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) showTVBox()
    }

    /**
     * After a login started from the mature-lock switch, updateMatureLock(true) rereads the lock
     * and, if it is on, goes straight on to the parental control page.
     */
    private val disableLockLoginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) updateMatureLock(true)
    }

    /**
     * Shared by both the login and the binding requirement of the history switch. On success it
     * rereads the server value rather than applying the tap the user made.
     */
    private val enableHistoryLoginTvBindLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) updateHistorySwitch()
    }

    /**
     * Replays the stored action with both checks on. For example, if login succeeds but binding is
     * still missing, showPage now asks for binding with the same launcher and keeps the action
     * stored.
     */
    private val nowDollarLoginTvBindLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            tempAction?.let { nowDollarAction ->
                showPage(nowDollarAction, showLogin = true, showBinding = true)
            }
        }
    }

    /**
     * Views and listeners are created here on every view creation, because onDestroyView empties
     * the rows.
     */
    override fun onCreateView(
        inflater: LayoutInflater, p_container: ViewGroup?, p_savedInstanceState: Bundle?
    ): View {
        isTablet = AppUtil.isTablet()
        binding = FSetting2Binding.inflate(inflater, p_container, false)
        rootView = binding.root

        initView(rootView)

        return rootView
    }

    override fun onCreate(p_savedInstanceState: Bundle?) {
        super.onCreate(p_savedInstanceState)

        // At the settings root, back closes the activity; elsewhere it navigates up, falling back
        // to the activity's own back handling when there is nothing to pop. The callback is
        // disabled for that fallback, which would otherwise dispatch the back to it again.
        // The callback has no lifecycle owner, so it also acts while another settings page is shown
        // over this one; onDestroy removes it.
        backCallback = requireActivity().onBackPressedDispatcher.addCallback {
            if (findNavController().currentDestination?.id == R.id.f_Setting) {
                this@F_Setting2.requireActivity().finish()
            } else {
                if (!findNavController().navigateUp()) {
                    isEnabled = false
                    this@F_Setting2.requireActivity().onBackPressed()
                    isEnabled = true
                }
            }
        }
    }

    /**
     * Filling on every resume refreshes values changed on sub-pages (language, streaming quality,
     * biometric) when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        fillLayout()
    }

    // -------------------------------------------------------------
    private fun initView(v: View) {
        // In oversea mode, two layout groups and the KOL row with its divider are hidden. Their
        // holders are still created below.
        if (NPXUtil.isOverseaMode()) {
            binding.llHideIfOversea1.visibility = View.GONE
            binding.llHideIfOversea2.visibility = View.GONE
            binding.dvKol.visibility = View.GONE
            binding.swKolShow.root.visibility = View.GONE
        }
        // A fresh map per view, since holders keep references to this view tree.
        rows = SparseArray()
        for (rowSetting in settingRows) {
            val row = Holder_SettingRow(v, rowSetting)
            // Only type 101 rows are clickable. Type 102 rows get a switch from the holder and are
            // wired individually below.
            if (rowSetting.type == 101) row.view.setOnClickListener(this)
            rows.append(rowSetting.rowId, row)
        }
        // History
        val vHistory = rows.get(R.id.sw_enable_history)
        val swHistory = vHistory.swSettings
        // Safe call because the history row's swSettings is nullable. The other switches below are
        // force-unwrapped, so those rows must be switch rows.
        swHistory?.setUserCheckListener(object : NPXSwitch.OnUserCheckListener {
            override fun onUserCheckListener(
                buttonView: CompoundButton,
                isChecked: Boolean,
                isFireUserListener: Boolean
            ) {
                // Only taps from the user are acted on. Programmatic isChecked changes made in
                // this class are not treated as user input.
                if (isFireUserListener) {
                    // Binding is checked only when no login is required. If either check returns
                    // true, nothing is sent, and the launcher result rereads the history setting.
                    if ((!requiredLogin(enableHistoryLoginTvBindLauncher, 1017)) && (!requiredBinding(
                            enableHistoryLoginTvBindLauncher, 1116
                        ))
                    ) {
                        // Sends the inverse of the last known server value, not the switch state;
                        // the cached flag flips only after a successful call, and the switch then
                        // follows the cached flag either way.
                        apiManager.setEnableHistory(!isEnableHistory) { is_offline, is_fail, response ->
                            if ((!is_offline) && (!is_fail)) {
                                // Example: cached false and the user turns it on, so true is sent.
                                // On success the cache becomes true and the switch stays on. On
                                // failure the cache stays false and the switch is turned back off.
                                isEnableHistory = !isEnableHistory
                            }
                            if (swHistory.isChecked != isEnableHistory) swHistory.isChecked =
                                isEnableHistory
                        }
                    }
                }
            }
        })
        vEnableHistory = vHistory

        // PUSH
        val swNotification = rows.get(R.id.sw_notification).swSettings!!
        swNotification.setUserCheckListener(object : NPXSwitch.OnUserCheckListener {
            override fun onUserCheckListener(
                buttonView: CompoundButton,
                isChecked: Boolean,
                isFireUserListener: Boolean
            ) {
                if (!isFireUserListener) return
                // While offline, the popup is shown and the tap is undone by flipping the switch
                // back. Nothing is stored.
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    swNotification.isChecked = !swNotification.isChecked
                    return
                }
                // The client and the preference are written only when the switch differs from the
                // client's current push state.
                if (NowIDClient.getInstance().isPushAlertOn() != swNotification.isChecked) {
                    NowIDClient.getInstance().setPushAlert(swNotification.isChecked)
                    pref.putBool("is_push_allow", swNotification.isChecked)
                }
            }
        })
        switchPush = swNotification

        // PARENTAL CONTROL
        vMatureLock = rows.get(R.id.sw_mature_lock)
        val swMatureLock = vMatureLock.swSettings!!
        swMatureLock.setUserCheckListener(object : NPXSwitch.OnUserCheckListener {
            override fun onUserCheckListener(
                buttonView: CompoundButton,
                isChecked: Boolean,
                isFireUserListener: Boolean
            ) {
                if (isFireUserListener) {
                    // If login is required, the tap is not applied here. disableLockLoginLauncher
                    // continues the flow after a successful login.
                    if (requiredLogin(disableLockLoginLauncher, 1016)) return
                    // Turning the lock off goes through the parental control page. The switch is
                    // set back to the server value by parentalDisableLauncher when that page
                    // returns.
                    if (isMatureContentLocked) {
                        parentalDisableLauncher.launch(
                            Intent(activity, A_ParentalControl::class.java).putExtra(
                                "page_tag", "Half_In_PadparentalControlSettingOff"
                            ).putExtra("request_code", 1206)
                        )
                    } else {
                        // Turning the lock on needs no extra page. The cache and switch change
                        // only after a successful server call.
                        if (NowIDClient.getInstance().isLoggedIn()) {
                            // when user logged in and turned on the switch
                            apiManager.setMatureContentLock(true) { is_offline, is_fail, response ->
                                if ((!is_offline) && (!is_fail)) {
                                    isMatureContentLocked = true
                                    swMatureLock.isChecked = true
                                }
                            }
                        }
                    }
                }
            }
        })
        switchMatureLock = swMatureLock

        // MP Stream
        val swStreamWifiOnly = rows.get(R.id.sw_play_wifi_only).swSettings!!
        swStreamWifiOnly.setUserCheckListener(object : NPXSwitch.OnUserCheckListener {
            override fun onUserCheckListener(
                buttonView: CompoundButton,
                isChecked: Boolean,
                isFireUserListener: Boolean
            ) {
                // Same offline pattern as the push switch: the popup is shown, the switch is
                // reverted and the profile is left unchanged.
                if (!isFireUserListener) return
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    swStreamWifiOnly.isChecked = !swStreamWifiOnly.isChecked
                    return
                }
                // Only the wifiOnly field changes. The whole profile is then stored as JSON under
                // the playback_quality_profile key.
                playbackQualityProfile.wifiOnly = swStreamWifiOnly.isChecked
                pref.putString(
                    "playback_quality_profile",
                    NMAFNetworking.getSharedInstance().gson.toJson(playbackQualityProfile)
                )
            }
        })
        switchStreamWifiOnly = swStreamWifiOnly

        // Download
        val swDownloadWifiOnly = rows.get(R.id.sw_download_wifi_only).swSettings!!
        swDownloadWifiOnly.setUserCheckListener(object : NPXSwitch.OnUserCheckListener {
            override fun onUserCheckListener(
                buttonView: CompoundButton,
                isChecked: Boolean,
                isFireUserListener: Boolean
            ) {
                if (!isFireUserListener) return
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    swDownloadWifiOnly.isChecked = !swDownloadWifiOnly.isChecked
                    return
                }
                // The switch means Wi-Fi only, so cellular download is allowed when it is off.
                // fillLayout applies the same inversion when reading.
                NMAFStreamDownloaderSQP.getSharedInstance()
                    .setAllowCellularDownload(!swDownloadWifiOnly.isChecked)
            }
        })
        switchDownloadWifiOnly = swDownloadWifiOnly

        // KOL
        val skKOL = rows.get(R.id.sw_kol_show).swSettings!!
        skKOL.setUserCheckListener(object : NPXSwitch.OnUserCheckListener {
            override fun onUserCheckListener(
                buttonView: CompoundButton,
                isChecked: Boolean,
                isFireUserListener: Boolean
            ) {
                if (!isFireUserListener) return
                if (NavigationHelper.chkAndShowOfflinePopup()) {
                    skKOL.isChecked = !skKOL.isChecked
                    return
                }
                // Stored in the account's own preferences. updateTvBoxUI reads it with a default
                // of true, so an unset value shows the switch on.
                val accPref = NowIDClient.getInstance().getAccPref()
                accPref.putBool("kol_panel_always_show", skKOL.isChecked)
            }
        })
        switchKOL = skKOL
    }

    // -------------------------------------------------------------
    private fun fillLayout() {
        // The screen is hidden and a progress indicator is shown until the session refresh
        // completes.
        rootView.visibility = View.INVISIBLE
        showProgress()
        NowIDClient.getInstance().updateSession(true,
            object : M_APICallback<Any?> {
                override fun completion(
                    is_offline: Boolean, is_fail: Boolean, response: Any?
                ) {
                    // The completion runs whether the refresh was offline, failed or succeeded.
                    // Everything below reads the client's current state, whatever the outcome.
                    hideProgress()
                    rootView.visibility = View.VISIBLE

                    val lang = LanguageUtil.getCurrentLanguage()
                    if (activity != null) {
                        activity!!.setTitle(R.string.setting)
                    }
                    // Check the fragment is still attached
                    if (!isAdded) return
                    // Version label. A suffix is added only when NPXApplication reports that
                    // install-source flag.
                    binding.tvSettingVersionValue.text =
                        "8.37.2" + "  " + (if (NPXApplication.getInstance().isInstallFromSamsung) "(Samsung)" else "")
                    // A language of exactly "en" shows the English label. Any other value shows
                    // the Chinese label.
                    rows.get(R.id.btn_setting_language)
                        .setValue(
                            getText(if ("en" == lang) R.string.english else R.string.chinese)
                        )
                    rows.get(R.id.btn_setting_nowid)
                        .setValue(
                            if (NowIDClient.getInstance().isLoggedIn()) NowIDClient.getInstance()
                                .getNowAccDisplayString()
                            else tryGetString(R.string.setting_login)
                        )
                    var biometricVal: String? = null
                    val vBiometric = rows.get(R.id.btn_setting_biometric)
                    // The biometric row is shown only when logged in and the biometric utility is
                    // enabled. Its value is computed from enrolment either way.
                    vBiometric.view.visibility = if (NowIDClient.getInstance()
                            .isLoggedIn() && NMAFBiometricUtility.getInstance().isEnabled()
                    ) View.VISIBLE
                    else View.GONE

                    if (UserHelper.getInstance().biometricIsEnrolled(pref)) {
                        biometricVal = getString(R.string.setting_enabled)
                    } else {
                        biometricVal = getString(R.string.setting_disabled)
                    }
                    vBiometric.setValue(biometricVal)
                    // The biometric divider copies the row's visibility, so both appear or hide
                    // together.
                    rootView.findViewById<View>(R.id.dv_biometric).visibility =
                        rows.get(R.id.btn_setting_biometric).view.visibility

                    // Titles are reloaded for every row so a language change takes effect. Every
                    // row except the NowID, language and biometric rows gets
                    // setAccessibility(false).
                    if (rows.size() > 0) {
                        val it = rows.keyIterator()
                        while (it.hasNext()) {
                            val keyRow = it.nextInt()
                            rows.get(keyRow).setTitle()
                            if ((keyRow != R.id.btn_setting_nowid) && (keyRow != R.id.btn_setting_language) && (keyRow != R.id.btn_setting_biometric)) {
                                rows.get(keyRow).setAccessibility(false)
                            }
                        }
                    }

                    // The profile is reloaded on each fill, replacing any copy the stream listener
                    // changed earlier.
                    playbackQualityProfile =
                        MediaPlayerHelper.getInstance().getQualityProfile(pref)
                    switchStreamWifiOnly.isChecked = playbackQualityProfile.wifiOnly
                    switchDownloadWifiOnly.isChecked =
                        !NMAFStreamDownloaderSQP.getSharedInstance().isAllowCellularDownload()
                    switchPush.isChecked = NowIDClient.getInstance().isPushAlertOn()

                    // A level outside the option list falls back to index 0. For example, a level
                    // of 3 with three options shows the first option.
                    val qualityLevel =
                        if (playbackQualityProfile.qualityLevel < QUALITY_OPTION.size) playbackQualityProfile.qualityLevel else 0
                    var selectedOption: String = tryGetString(QUALITY_OPTION[qualityLevel])
                    // The Wi-Fi best suffix is added only for levels above 0 with bestQualityWifi
                    // set. For example, level 1 shows the second option, the separator, then the
                    // Wi-Fi best text.
                    if ((playbackQualityProfile.qualityLevel > 0) && (playbackQualityProfile.bestQualityWifi)) {
                        selectedOption += (tryGetString(R.string.qo_value_separator) + tryGetString(
                            R.string.qo_value_wifi_best))
                    }
                    rows.get(R.id.btn_streaming_quality).setValue(selectedOption)

                    // These updates run after the refresh because they all depend on the login and
                    // binding state it produces.
                    updateHistorySwitch()
                    updateMatureLock(false)
                    updateTvBoxUI()
                    updateDeviceControl()
                }
            })
    }

    // -------------------------------------------------------------
    override fun onClick(v: View) {
        // While offline, every row tap is swallowed after the popup is shown.
        if (NavigationHelper.chkAndShowOfflinePopup()) return
        when (v.id) {

            R.id.btn_done -> requireActivity().onBackPressed()

            R.id.btn_setting_nowid -> {
                showPage(R.id.action_f_Setting_to_a_NowIDLanding)
                // The flag is set to true only when the user is logged out at the moment of the
                // tap.
                PICSHelper.shouldCheckPICSPrompt = !NowIDClient.getInstance().isLoggedIn()
            }

            R.id.btn_setting_tma -> showPage(R.id.action_f_Setting_to_f_More_PLSettings)

            R.id.btn_setting_biometric -> showPage(R.id.action_f_Setting_to_f_Biometric_Settings)

            R.id.btn_setting_language -> showPage(R.id.action_f_Setting_to_f_Language)

            R.id.btn_setting_box -> showTVBox()

            R.id.btn_streaming_quality -> showPage(R.id.action_f_Setting_to_f_Quality_Option)

            // Opens the manage-devices page through the client instead of the navigation graph.
            R.id.btn_setting_devices -> NowIDClient.getInstance()
                .openManageDevicesUrl(activity)

        }
    }

    // -------------------------------------------------------------
    internal fun updateMatureLock(startDisableLock: Boolean) {
        // startDisableLock is true only from disableLockLoginLauncher, so the parental control
        // page opens by itself only after a login started from the lock switch.
        if (NowIDClient.getInstance().isLoggedIn()) {
            apiManager.getMatureContentLock { is_offline, is_fail, bPrefMatureContentLock ->
                isMatureContentLocked = ((is_offline) || (is_fail) || (bPrefMatureContentLock ?: true))
                switchMatureLock.isChecked = isMatureContentLocked
                if (startDisableLock && isMatureContentLocked) parentalDisableLauncher.launch(
                    Intent(
                        activity, A_ParentalControl::class.java
                    ).putExtra(
                        "page_tag", "Half_In_PadparentalControlSettingOff"
                    ).putExtra("request_code", 1206)
                )
            }
        } else switchMatureLock.isChecked = true
    }

    // -------------------------------------------------------------
    internal fun updateHistorySwitch() {
        // The history row needs both login and binding. It is shown before the fetch and hidden
        // again if the fetch is offline or fails.
        if (NowIDClient.getInstance().isLoggedIn() && NowIDClient.getInstance().isFSABound()) {
            vEnableHistory.view.visibility = View.VISIBLE
            apiManager.getEnableHistory { is_offline, is_fail, bPrefEnableHistory ->
                if ((is_offline) || (is_fail)) {
                    vEnableHistory.view.visibility = View.GONE
                } else {
                    // A null server value counts as history enabled.
                    isEnableHistory = bPrefEnableHistory ?: true
                    vEnableHistory.swSettings!!.isChecked = isEnableHistory
                }
            }
        } else {
            vEnableHistory.view.visibility = View.GONE
        }
        // The divider copies the row's visibility as it stands when this line runs.
        rootView.findViewById<View>(R.id.dv_enable_history).visibility =
            vEnableHistory.view.visibility
    }

    // -------------------------------------------------------------
    internal fun updateTvBoxUI() {
        // The TMA row visibility is updated asynchronously by updateStb. The rest of this method
        // runs at once.
        updateStb()

        // The user type chooses which TV box row, login tips and manage tips are shown. See
        // getUiAttr for the mapping.
        val settingUIAttr = getUiAttr(NowIDClient.getInstance().getUserType())
        rootView.findViewById<View>(R.id.dv_box).visibility = settingUIAttr.tvBoxVisibility
        rows.get(R.id.btn_setting_box).view.visibility = settingUIAttr.tvBoxVisibility
        // For a visible box row, the value shows the bound FSA, or the not-connected text when the
        // account is unbound.
        if (settingUIAttr.tvBoxVisibility == View.VISIBLE) {
            rows.get(R.id.btn_setting_box)
                .setValue(
                    if (NowIDClient.getInstance().isFSABound()) NowIDClient.getInstance()
                        .getFsa() else getText(R.string.your_box_not_connected)
                )
        }

        val tvLoginTips: TextView = binding.tvSettingNowidTips
        // An empty tip hides the tips view entirely, so no blank line is left.
        if (TextUtils.isEmpty(settingUIAttr.loginTips)) {
            tvLoginTips.visibility = View.GONE
        } else {
            tvLoginTips.visibility = View.VISIBLE
            tvLoginTips.text = settingUIAttr.loginTips
        }
        // Both tip views get setAccessibilityNature(false, null), whichever branch ran.
        AccessibilityUtil.setAccessibilityNature(tvLoginTips, false, null)

        val tvManageTips: TextView = binding.tvSettingNowidManageTips
        AccessibilityUtil.setAccessibilityNature(tvManageTips, false, null)
        if (settingUIAttr.manageTipsVisibility == View.VISIBLE) {
            tvManageTips.visibility = View.VISIBLE
            // Only the manage_tips_spannable substring is made clickable, inside the full manage
            // tips text.
            AppUtil.setSpannableText(tvManageTips,
                tryGetString(R.string.nowid_manager_tips),
                tryGetString(R.string.nowid_manager_tips_spannable),
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The link's language parameter is ch for any language starting with zh,
                        // and en otherwise.
                        AppUtil.openLinkInBrowser(
                            this@F_Setting2,
                            "https://www.nowtv.now.com/my-account/?lang=" + (if (NMAFLanguageUtils.getSharedInstance()
                                    .getLanguage().startsWith("zh")
                            ) "ch" else "en")
                        )
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // The link is drawn in orange and underlined only when the app language is
                        // English.
                        ds.setColor(tvManageTips.resources.getColor(R.color.text_orange))
                        ds.setUnderlineText(LanguageUtil.isEnglish())
                    }
                })
        } else tvManageTips.visibility = View.GONE

        val vKOL = rows.get(R.id.sw_kol_show)
        // Null check because the KOL row may be missing from the map. The row and its divider show
        // only when logged in.
        if (vKOL != null) {
            vKOL.view.visibility = if (NowIDClient.getInstance().isLoggedIn()) View.VISIBLE
            else View.GONE
            binding.dvKol.visibility = vKOL.view.visibility
            vKOL.swSettings?.isChecked =
                NowIDClient.getInstance().getAccPref().getBool("kol_panel_always_show", true)
        }

    }

    // -------------------------------------------------------------
    private fun updateStb() {
        // For users who are not OTT users, this background thread waits in 100 ms steps until the
        // STB remote update finishes. OTT users skip the wait.
        Thread {
            if (!NowIDClient.getInstance().isOTTUser()) while (STBRemoteUtil.sharedInstance
                    .isUpdating
            ) {
                try {
                    Thread.sleep(100L)
                } catch (ignored: InterruptedException) {
                }
            }
            // Posts back to the UI thread only while the fragment still has an activity. Otherwise
            // the TMA row is left unchanged.
            activity?.runOnUiThread {
                val vTma = rows.get(R.id.btn_setting_tma)
                if (vTma != null) {
                    // The TMA row and its divider are shown only when the account is bound.
                    vTma.view.visibility =
                        if (NowIDClient.getInstance().isFSABound()) View.VISIBLE else View.GONE
                    binding.dvTma.visibility = rows.get(R.id.btn_setting_tma).view.visibility
                }
            }
        }.start()
    }

    // -------------------------------------------------------------
    private fun showTVBox() {
        // A logged-in user goes to the unbind page when bound, or the binding page when not. A
        // logged-out user is sent to login first, and tvBoxLoginLauncher retries this method.
        if (NowIDClient.getInstance().isLoggedIn()) {
            NowIDClient.getInstance().goToR2BindingPage(if (NowIDClient.getInstance()
                    .isFSABound()
            ) "https://tvbinding.now.com/bindingsystem/unbind"
            else "https://tvbinding.now.com/bindingsystem/binding.jsp")
        } else requiredLogin(tvBoxLoginLauncher, 832)
    }

    // -------------------------------------------------------------
    private fun updateDeviceControl() {
        // Logged-out users never see the devices row, and the server is not asked.
        if (!NowIDClient.getInstance().isLoggedIn()) {
            binding.dvDevices.visibility = View.GONE
            val vDevices = rows.get(R.id.btn_setting_devices)
            vDevices?.view?.visibility = View.GONE
            return
        }
        NowIDClient.getInstance().getDevicesControl { is_offline, is_fail, deviceControl ->
            if (deviceControl == null) {
                binding.dvDevices.visibility = View.GONE
                val vDevices = rows.get(R.id.btn_setting_devices)
                vDevices?.view?.visibility = View.GONE
            } else {
                binding.dvDevices.visibility = View.VISIBLE
                val vDevices = rows.get(R.id.btn_setting_devices)
                vDevices?.let {
                    // A count of 0 shows the row with an empty value. Any other count uses the
                    // device_count plural; for example, 3 picks the plural form for 3 with 3
                    // filled in.
                    it.setValue(
                        if (deviceControl != 0) {
                            context?.let { ctx -> ctx.resources?.getQuantityString(
                                R.plurals.device_count, deviceControl, deviceControl
                            )} ?: ""
                        } else { "" }
                    )
                    it.view.visibility = View.VISIBLE
                }
            }
        }
    }

    // -------------------------------------------------------------
    // This function helps show the page when user has not yet logged in / bound
    // It temporarily stores the action (target destination) and waits for the result
    private fun showPage(
        action: Int, showLogin: Boolean = false, showBinding: Boolean = false
    ) {
        // Login is checked before binding, so a logged-out, unbound user is asked to log in first.
        // The binding check happens when the launcher replays the action.
        if (showLogin && (!NowIDClient.getInstance().isLoggedIn())) {
            requiredLogin(nowDollarLoginTvBindLauncher, 1018)
            tempAction = action
            return
        }
        if (showBinding && (!NowIDClient.getInstance().isFSABound())) {
            requiredBinding(nowDollarLoginTvBindLauncher, 1117)
            tempAction = action
            return
        }
        // The stored action is cleared only after a successful navigation.
        findNavController().navigate(action)
        tempAction = null
    }

    // -------------------------------------------------------------
    // Memory Management
    override fun onDestroyView() {
        super.onDestroyView()

        // Holders reference the destroyed view tree, so they are dropped here. initView builds new
        // ones with the next view.
        rows.clear()
        System.gc()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The back callback was added in onCreate without a lifecycle owner, so it has to be
        // removed explicitly here.
        backCallback?.remove()
    }

    // -------------------------------------------------------------
    private fun getUiAttr(type: Int): SettingUIAttr {
        return when (type) {
            1 -> SettingUIAttr(
                tvBoxVisibility = View.VISIBLE,
                loginTips = tryGetString(R.string.setting_box_tips),
                manageTipsVisibility = View.VISIBLE
            )

            2, 4 -> SettingUIAttr(
                loginTips = "",
                manageTipsVisibility = View.VISIBLE
            )

            3 -> SettingUIAttr(
                tvBoxVisibility = View.VISIBLE,
                loginTips = "",
                manageTipsVisibility = View.VISIBLE
            )

            else -> SettingUIAttr(
                loginTips = tryGetString(R.string.setting_login_tips)
            )
        }
    }

    // -------------------------------------------------------------
    inner class Holder_SettingRow(root: View, row: SettingRow) {

        /**
         * Wraps one settings row view. Type 102 rows hold a switch. All other rows hold value and
         * aux text views.
         */
        private var _row: SettingRow = row
        /**
         * The row's id must exist under root, since a non-null View is required here.
         */
        var view: View = root.findViewById(row.rowId)
        var tvTitle: TextView
        var tvValue: TextView? = null
        var tvAux: TextView? = null
        var swSettings: NPXSwitch? = null

        init {
            tvTitle = view.findViewById(R.id.tv_title)
            setTitle()

            // Switch rows get no value view, so setValue and setAux must only be called on non-102
            // rows, or the force-unwrap throws.
            if (row.type == 102) {
                swSettings = view.findViewById(R.id.sw_setting)
            } else {
                tvValue = view.findViewById(R.id.tv_value)
                tvValue = view.findViewById(R.id.tv_value)
                tvAux = view.findViewById(R.id.tv_aux)
            }
        }

        /**
         * true makes the row one accessibility element labelled with its title. false passes no
         * label.
         */
        fun setAccessibility(isEnable: Boolean) {
            if (isEnable) AccessibilityUtil.setAccessibilityNature(
                view, true, tvTitle.text.toString()
            )
            else AccessibilityUtil.setAccessibilityNature(
                view, false, null
            )
        }

        /**
         * Rereads the title from its resource id, so calling it again picks up a language change.
         */
        fun setTitle() {
            tvTitle.text = tryGetString(_row.titleId)
        }

        fun setValue(value: CharSequence) {
            tvValue!!.text = value
        }

        fun setAux(aux: CharSequence) {
            tvAux!!.text = aux
        }
    }

    // -------------------------------------------------------------
    data class SettingUIAttr(
        var teamMatchAlertVisibility: Int = View.GONE,
        var tvBoxVisibility: Int = View.GONE,
        var nowDollarVisibility: Int = View.GONE,
        var loginTips: String = "",
        var manageTipsVisibility: Int = View.GONE
    )

    // -------------------------------------------------------------
    companion object {
        /**
         * Indexed by QualityProfile.qualityLevel: 0 best, 1 high, 2 low. fillLayout clamps
         * out-of-range levels to 0.
         */
        private val QUALITY_OPTION = listOf(
            R.string.qo_value_best,
            R.string.qo_value_high,
            R.string.qo_value_low
        )

        // Request code
        private const val REQ_TV_BOX = 831
        private const val REQ_TV_BOX_LOGIN = 832

        /**
         * Returns a fresh fragment with no arguments.
         */
        fun newInstance(): F_Setting2 {
            return F_Setting2()
        }
    }
}
