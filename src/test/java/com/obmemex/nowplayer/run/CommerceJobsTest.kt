package com.obmemex.nowplayer.run

import android.net.Uri
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.player.A_MediaPlayer
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.ondemand.A_ParentalControl
import com.obmemex.nowplayer.view.pics.Pics
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowplayer.view.share.BaseActivity
import localserver.CheckoutRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The commerce, account and parental jobs from the app's start: consent, devices, mature lock, expiry, coupon, TV box, subscription. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPhoneMediaDrm::class])
class CommerceJobsTest {
    @Test fun theViewerConsentsMeetsTheSubscriptionAndDeviceDialogsPlaysALockedTitleUntilItsSessionExpiresAndTurnsTheLockOff() {
        val host = AppHost()
        try {
            host.signedIn(consent = false)
            host.act("Continue")    // the Club PICS prompt, then its web page until the success tag
            assertTrue(host.screen(), host.top() is Pics)
            host.act("web:npxapp://SUCCESSTAG?isObjectionDm=true")
            assertTrue(host.screen(), host.top() is A_Root2)

            // a channel outside the plan: the need-subscription dialog, whose button opens the enquiry page
            for (a in listOf("btn_menu", "TV guide", "btn_channel#5", "How to watch")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("#tv_title: Subscribe to watch this channel\n"))
            host.act("btn_orange")
            assertTrue(host.outside.toString(), host.outside.last().dataString!!.contains("/appenquiry/"))
            for (a in listOf("back", "btn_menu", "Home")) host.act(a)    // from the channel's page

            // no more devices for the account: the device-limit dialog (20012) opens the manage-devices page
            val checkout = host.server.part(CheckoutRoutes::class.java)
            checkout.setDeviceLimit(0)
            host.act("swipe:rv_landing*3")
            host.act("Harbour Lights")
            assertTrue(host.screen(), host.screen().contains("#btn_orange: Manage devices\n"))
            host.act("btn_orange")
            assertTrue(host.outside.last().dataString, host.outside.last().dataString!!.contains("manage-device"))
            // the sign-in link leads on to the manage-devices address itself, with nothing before it
            assertTrue(host.outside.last().dataString, Uri.parse(host.outside.last().dataString).getQueryParameter("url")!!.startsWith("https://"))
            checkout.setDeviceLimit(3)

            host.act("btn_menu")
            host.act("Settings")
            assertTrue(host.screen(), host.screen().contains("#tv_value: 1 device\n"))
            host.act("sw_setting#3")    // the mature-content lock
            host.act("btn_done")
            host.act("Midnight Alley")  // category III, locked: checkout answers NO_PIN (20014)
            assertTrue(host.screen(), host.top() is A_ParentalControl)
            for (a in listOf("v_age_confirm", "btn_next", "etv_password=not-it", "btn_2")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("#tv_message: The password is incorrect.\n"))
            for (a in listOf("btn_1", "btn_next", "etv_password=viewer-pass-1", "btn_2")) host.act(a)
            assertTrue(host.screen(), host.top() is A_MediaPlayer)
            assertTrue(MediaPlayerHelper.getPlayer()!!.currentItem.url, MediaPlayerHelper.getPlayer()!!.currentItem.url.contains("/vod/VOD0005/"))
            // the PIN is kept, encrypted with the phone's key store, for the account's next checkouts (a live link's, a download's)
            assertEquals("viewer-pass-1", (host.top() as BaseActivity).pref.getPassword(NowIDClient.getInstance().nowId))

            ShadowSystemClock.advanceBy(Duration.ofHours(4))    // four hours of play: the session expires
            MediaPlayerHelper.getInstance().forceTriggerExpiryRunnables()
            host.settle()
            assertTrue(host.screen(), host.screen().contains("#tv_message: Your viewing session has expired. Start playback again to keep watching.\n"))
            host.act("btn_1")
            assertTrue(host.screen(), host.top() is A_Root2)

            // Settings turns the lock off with the password and the terms agreed
            for (a in listOf("btn_menu", "Settings", "sw_setting#3")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("#btn_next: Turn off lock\n"))
            host.act("tap:tv_tnc_confirm")    // the lock's terms: the link in "I agree to the ..." opens them
            assertTrue(host.screen(), host.screen().contains("#tv_title: Terms and conditions\n"))
            host.act("back")
            for (a in listOf("v_age_confirm", "v_tnc_confirm", "btn_next", "etv_password=viewer-pass-1", "btn_2")) host.act(a)
            assertTrue(host.screen(), host.screen().contains("[off]\n  MaterialTextView#tv_title: Mature content lock\n"))
        } finally {
            host.close()
        }
    }

    @Test fun aSamsungInstallsTvAccountRedeemsACouponOpensItsTvBoxAndSubscribesToAChannel() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps")
        val host = AppHost()
        try {
            host.toLanding()
            host.act("btn_menu")
            host.act("Coupon")
            assertTrue(host.outside.toString(), host.outside.last().dataString!!.contains("/redeem-code/"))
            for (a in listOf("btn_menu", "Log in", "etv_id=tv@example.com", "etv_password=tv-pass-3", "btn_login", "Continue", "web:npxapp://SUCCESSTAG")) host.act(a)
            for (a in listOf("btn_menu", "Settings", "Your TV box")) host.act(a)
            assertTrue(host.outside.last().dataString, host.outside.last().dataString!!.contains("unbind"))
            // a TV account subscribes to a channel outside its plan on the offers page
            for (a in listOf("btn_done", "btn_menu", "TV guide", "btn_channel#5", "Subscribe")) host.act(a)
            assertTrue(host.outside.last().dataString, host.outside.last().dataString!!.contains("subscribe.php%3F"))
        } finally {
            host.close()
        }
    }
}
