package com.obmemex.nowplayer.run

import android.content.Context
import android.widget.Switch
import com.google.android.material.textfield.TextInputLayout
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.PICSHelper
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowplayer.helper.util.LanguageUtil
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.chat.A_LiveChat
import com.obmemex.nowplayer.view.chat.F_ChatLanding
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowplayer.view.settings.Setting2
import com.obmemex.nowplayer.view.share.BaseActivity
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.StatusType
import com.obmemex.nowtv.nmaf.utilities.NMAFBiometricUtility
import localserver.CheckoutRoutes
import localserver.PushRoutes
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The settings jobs (push, language, biometrics) and the chat landing, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPhoneMediaDrm::class])
class SettingsChatJobsTest {
    @Test fun settingsTurnPushOffAtThePushServerAndSwitchTheAppToChinese() {
        val host = AppHost()
        try {
            host.toLanding()
            host.act("btn_menu")
            host.act("Settings")
            assertTrue(host.top() is Setting2)
            // the push token that the phone gave the app at its first start is registered, alerts on, then off by the switch
            val push = host.server.part(PushRoutes::class.java)
            assertEquals(true, push.registration(ShadowFirebaseInstanceId.token!!)!!.get("alert").asBoolean)
            host.act("sw_notification/sw_setting")
            assertEquals(false, push.registration(ShadowFirebaseInstanceId.token!!)!!.get("alert").asBoolean)
            assertTrue(host.screen(), host.screen().contains("#tv_value: English\n"))
            host.act("btn_setting_language")
            host.act("btn_zh")
            assertEquals("zh", LanguageUtil.getCurrentLanguage())
            // the phone makes the page again (at Settings' first page) with the app's own texts in Chinese; then the drawer's
            var screen = host.screen()
            for (t in listOf("#tv_value: 中文\n", "#tv_setting_title: 設定\n", "#tv_title: 語言\n", "#tv_title: 推送通知\n")) assertTrue(screen, screen.contains(t))
            host.act("back")
            host.act("btn_menu")
            screen = host.screen()
            for (t in listOf(": 主頁\n", ": 點播\n", ": 節目表\n", ": 設定\n", "#btn_login: 登入\n")) assertTrue(screen, screen.contains(t))
            // and the layouts' own texts: a recent search's Clear; signed in, the player page's Close and LIVE and the KOL room's dialog
            for (a in listOf("back", "btn_search", "tf_search=Voyage", "ime:tf_search", "tf_search=")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("#btn_clear_recent: 清除\n"))
            host.server.part(CheckoutRoutes::class.java).setPaid("viewer@example.com", "103")
            for (a in listOf("btn_back", "btn_menu", "登入")) host.act(a)
            // the sign-in form's field hints
            assertEquals("now ID（電郵或手機號碼）", host.top().findViewById<TextInputLayout>(R.id.til_id)!!.hint.toString())
            assertEquals("密碼", host.top().findViewById<TextInputLayout>(R.id.til_password)!!.hint.toString())
            for (a in listOf("etv_id=viewer@example.com", "etv_password=viewer-pass-1", "btn_login", "Viewer", "btn_1",
                    "web:${PICSHelper.SUCCESS_TAG}", "CH 103", "btn_play")) host.act(a)
            idleUntil("playback") { MediaPlayerHelper.getPlayer()?.statusType == StatusType.Playing }
            screen = host.screen()
            for (a in listOf("ib_kolwatchparty", "球評室")) host.act(a)
            screen += host.screen()
            for (t in listOf("#btn_close: 關閉\n", "#tv_live: 直播\n", "#tv_kol_title: KOL 觀看派對\n", "-- dialog\n  MaterialTextView: 關閉\n")) assertTrue(screen, screen.contains(t))
            for (a in listOf("back", "back", "back", "btn_menu")) host.act(a)    // the dialog, the player, the channel's page
            // and back to English
            for (a in listOf("設定", "btn_setting_language", "btn_en")) host.act(a)
            assertEquals("en", LanguageUtil.getCurrentLanguage())
            screen = host.screen()
            for (t in listOf("#tv_value: English\n", "#tv_setting_title: Settings\n", "#tv_title: Language\n")) assertTrue(screen, screen.contains(t))
            host.act("back")
            host.act("btn_menu")
            assertTrue(host.screen(), host.screen().contains(": Home\n"))
        } finally {
            // LanguageUtil keeps its Pref in a static field, which outlives this app in the test JVM
            LanguageUtil.setCurrentLanguage(LanguageUtil.LANG_EN)
            host.close()
        }
    }

    @Test fun theNowIdRowShowsTheUsersProfileAndBiometricsAskForThePasswordAndEnrolOnlyTheRightOne() {
        val host = AppHost()
        try {
            host.signedIn()
            host.act("btn_menu")
            host.act("Settings")
            // now ID: the server's profile page of the user that the page's session cookie names
            host.act("now ID")
            val profile = host.webPage()
            val page = host.open(profile).inputStream.reader().readText()
            assertTrue(page, profile.toString().startsWith(host.server.url()) && page.contains("<p>now ID: viewer@example.com</p>"))
            host.act("back")
            host.act("btn_setting_biometric")
            val enable = host.top().findViewById<Switch>(R.id.enable_biometric_switch)!!
            host.act("enable_biometric_switch")
            host.act("etv_password=wrong")
            host.act("b_startparty_start")
            assertTrue(host.screen(), host.screen().contains("The password is incorrect."))
            host.act("btn_1")
            assertFalse(enable.isChecked)
            // the right password, then a finger that the phone does not know: nothing is enrolled
            for (a in listOf("enable_biometric_switch", "etv_password=viewer-pass-1", "b_startparty_start", "bio:fail")) host.act(a)
            assertFalse(enable.isChecked)
            assertFalse(UserHelper.getInstance().biometricIsEnrolled((host.top() as BaseActivity).pref))
            for (a in listOf("enable_biometric_switch", "etv_password=viewer-pass-1", "b_startparty_start")) host.act(a)
            assertTrue(enable.isChecked)
            host.act("bio:ok")
            assertTrue(UserHelper.getInstance().biometricIsEnrolled((host.top() as BaseActivity).pref))
            // the password that the pass enrolled is kept sealed under the phone's key store, not as typed
            val kept = host.top().getSharedPreferences("NMAFBiometricUtility", Context.MODE_PRIVATE).getString("secret", null)
            assertTrue("$kept", kept != null && !kept.contains("viewer-pass-1"))
            assertTrue(host.top().findViewById<Switch>(R.id.use_for_login_switch)!!.isChecked)
        } finally {
            NMAFBiometricUtility.getInstance().withdraw()    // the enrolled secret is kept beside the app's own prefs
            host.close()
        }
    }

    @Test fun drawerOpensTheChatLandingAndItsBackReturns() {
        val host = AppHost()
        try {
            host.toLanding()
            host.act("btn_menu")
            host.act("Let's chat")
            assertTrue(host.top() is A_LiveChat)
            val landing = (host.top() as A_LiveChat).supportFragmentManager.findFragmentByTag("F_ChatLanding")
            assertTrue(landing is F_ChatLanding && landing.isVisible)
            assertTrue(host.screen(), host.screen().contains("Technical support") && host.screen().contains("Subscriptions"))
            host.act("btn_back")
            assertTrue(host.top() is A_Root2)
        } finally {
            host.close()
        }
    }
}
