package com.obmemex.nowplayer.run

import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.player.A_MediaPlayer
import com.obmemex.nowplayer.player.F_MediaPlayer
import com.obmemex.nowplayer.player.F_VRLanding
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.aiassistant.A_AIAssistant
import com.obmemex.nowplayer.view.more.F_More_PLSettings
import com.obmemex.nowplayer.view.ondemand.F_OnDemand_Genre
import com.obmemex.nowplayer.view.ondemand.VODDetail2
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowplayer.view.root.F_Discover
import com.obmemex.nowplayer.view.root.F_Landing
import com.obmemex.nowplayer.view.root.F_MyNow
import com.obmemex.nowplayer.view.root.F_Root
import com.obmemex.nowplayer.view.root.F_Sport
import com.obmemex.nowplayer.view.root.F_TVGuide
import com.obmemex.nowplayer.view.share.A_NowIDBinding
import com.obmemex.nowplayer.view.share.A_NowIDLanding
import com.obmemex.nowplayer.view.share.F_SimpleWebPage
import com.obmemex.nowplayer.view.share.F_UnlockAccount
import com.obmemex.nowplayer.view.sport.F_SportSchedule
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels
import com.obmemex.nowtv.nmaf.npx.contentwise.DataModels.NPXSportScheduleListModel
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.StatusType
import localserver.ControlProxyRoutes
import localserver.PushRoutes
import localserver.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Links into the app, the AI assistant, locked sign-in and its reset and TV binding, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPhoneMediaDrm::class])
class LinkJobsTest {
    private lateinit var host: AppHost

    @Before fun open() { host = AppHost() }

    @After fun close() = host.close()

    /** The first start with a link: the terms, the tutorial's "later" (or its sign-in as the viewer), then what the link opens. */
    private fun firstStart(uri: String, signedIn: Boolean = false) {
        host.launch(uri)
        host.act("btn_1")
        host.act("swipe:viewpager*8")
        if (signedIn) {
            signIn("viewer@example.com", "viewer-pass-1")
            host.act("Viewer")
            host.act("Continue")    // the Club PICS prompt, answered on its page
            host.act("web:npxapp://SUCCESSTAG")
        } else host.act("btn_later")
    }

    private inline fun <reified T : Fragment> shown(): T? = (host.top() as FragmentActivity).supportFragmentManager.fragments
        .flatMap { listOf(it) + it.childFragmentManager.fragments }.filter(Fragment::isVisible).filterIsInstance<T>().firstOrNull()

    private fun signIn(user: String, password: String) {
        host.act("etv_id=$user")
        host.act("etv_password=$password")
        host.act("btn_login")
    }

    @Test fun theAppsLinksOpenTheirPages() {
        firstStart("nowplayerapp://node/C100", signedIn = true)
        assertTrue(host.screen(), shown<F_OnDemand_Genre>() != null && host.screen().contains("#tv_title: Movies\n"))

        // later links, as the system hands them to the running app
        host.launch("nowplayerapp://vrlive/101")
        val vr = shown<F_VRLanding>()!!
        assertEquals("101", vr.requireArguments().getString("checkout_channel"))
        // its back, its button, why it cannot play (when it says) and the FAQ row lie apart; the FAQ page says VR once
        val hint = vr.requireView().findViewById<View>(R.id.tv_subscribe_hint)!!.isShown
        assertEquals(emptyList<String>(), host.overlaps(vr.requireView(), "btn_back", "btn_vr", "btn_vr_faq", *(if (hint) arrayOf("tv_subscribe_hint") else arrayOf())))
        // the phone's HEVC decoder plays VR: no "not supported" hint
        assertFalse(host.screen(), host.screen().contains(host.top().getString(R.string.vr_err_unsupported)))
        host.act("btn_vr_faq")
        assertTrue(host.screen(), host.screen().contains("#tv_title: VR FAQ\n"))
        host.act("back")
        host.launch("nowplayerapp://sportsSchedule/R_SPORT_LIVE")
        val tabs = shown<F_SportSchedule>()!!.requireView().findViewById<TabLayout>(R.id.tabs)!!
        assertEquals("R_SPORT_LIVE", (tabs.getTabAt(tabs.selectedTabPosition)!!.tag as NPXSportScheduleListModel).dataId)

        host.launch("nowplayerapp://mynow/watchlist")
        val myNow = shown<F_MyNow>()!!.requireView().findViewById<TabLayout>(R.id.tabs)!!
        assertEquals(host.top().getString(R.string.watch_list), myNow.getTabAt(myNow.selectedTabPosition)!!.text)
        host.act("My On Demand")
        assertTrue(host.screen(), host.screen().contains("#tv_title: Movies\n"))
        // a sport's link opens that sport's tab of the sports page, with its rail
        host.launch("nowplayerapp://golf")
        val sport = shown<F_Sport>()!!.requireView().findViewById<TabLayout>(R.id.tl_sport)!!
        assertEquals("golf", sport.getTabAt(sport.selectedTabPosition)!!.tag)
        assertTrue(host.screen(), host.screen().contains("#tv_title: Golf on TV\n"))
        host.launch("nowplayerapp://matchalert")
        assertTrue(host.screen(), shown<F_More_PLSettings>() != null)
        host.launch("nowplayerapp://playChannel/101")
        assertTrue(host.screen(), host.top() is A_MediaPlayer)
        val player = MediaPlayerHelper.getPlayer()!!
        idleUntil("playback") { player.statusType == StatusType.Playing }
        assertTrue(player.currentItem.url, player.currentItem.url.contains("/live/101/"))
        // a live-player link (the widget's play button, the web's liveplayer link) plays its channel too
        host.act("back")
        host.launch("https://media-app.example/liveplayer/104")
        assertTrue(host.screen(), host.top() is A_MediaPlayer)
        idleUntil("playback") { MediaPlayerHelper.getPlayer()!!.let { it.statusType == StatusType.Playing && it.currentItem.url.contains("/live/104/") } }
        // its page knows the channel: the programme on air and the channel's schedule
        val page = (host.top() as A_MediaPlayer).supportFragmentManager.fragments.single() as F_MediaPlayer
        assertEquals("104", page.channel_data!!.id)
        assertTrue(host.screen(), host.screen().contains("#tv_content_title: ${page.playing_program_data!!.name}\n"))
        host.act("ib_channel_mid")
        assertTrue(host.screen(), Regex("#text1: \\d\\d:\\d\\d\n").containsMatchIn(host.screen()))
    }

    @Test fun theAiAssistantAsksAGuestToSignInAndOpensTheCheckoutsPage() {
        host.toLanding()
        host.act("btn_menu")
        host.act("AI assistant")
        assertTrue(host.screen(), host.top() is A_NowIDLanding)
        signIn("viewer@example.com", "viewer-pass-1")
        host.act("Viewer")
        assertTrue(host.screen(), host.top() is A_Root2)

        host.act("btn_menu")
        host.act("AI assistant")
        val page = host.top() as A_AIAssistant
        val url = host.server.url() + host.server.data("checkout").getAsJsonObject("products").getAsJsonObject("AI_ASSISTANT").get("stream").asString
        assertEquals(url, page.url)
        // the assistant's page, which the server serves
        assertEquals(200, host.open(host.webPage()).responseCode)
        // the page holds the checkout's concurrency token
        val token = (MediaPlayerHelper.checkoutData as BasicCheckoutModels.NMAFCheckoutDataImpl).checkoutResponse.token
        idleUntil("the token's activation") { host.server.part(ControlProxyRoutes::class.java).isActive(token) }
    }

    @Test fun theAiAssistantOpensItsPageWhenTheUserLeftTheLandingBeforeTheCheckoutAnswered() {
        host.signedIn()
        val landing = shown<F_Landing>()!!
        landing.handleSchemeLink(Uri.parse("nowplayerapp://ai-assistant"))
        // the user goes on to the TV guide before the checkout answers: the landing is gone when the answer comes
        (landing.parentFragment as F_Root).run { showFragment(F_TVGuide::class.java, null); childFragmentManager.executePendingTransactions() }
        assertFalse(landing.isAdded)
        host.settle()
        assertTrue(host.screen(), host.top() is A_AIAssistant)
    }

    @Test fun sharedLinkAndPushTapOpenTheirTitlesLockedSignInUnlocksAndTheBindButtonBinds() {
        firstStart("https://media-app.example/r/ondemand/detail?id=P2001&type=product&lang=en&share=android&curated=false")
        assertTrue(host.screen(), shown<VODDetail2>() != null && host.screen().contains("Compose: The Long Voyage |"))

        host.launch(null, mapOf("deeplink" to "nowplayerapp://series/S4001", "onepnsMsgId" to "M42", "messageId" to "7"))
        assertTrue(host.screen(), shown<VODDetail2>() != null && host.screen().contains("Compose: Detectives S1 |"))
        assertTrue(host.server.part(PushRoutes::class.java).isRead("M42"))

        host.act("back")
        // a guest: Discover's link goes home, a live-player link asks for login first
        host.launch("nowplayerapp://discover")
        assertTrue(host.screen(), shown<F_Landing>() != null && shown<F_Discover>() == null)
        host.launch("nowplayerapp://liveplayer/101")
        assertTrue(host.screen(), host.top() is A_NowIDLanding)
        host.act("back")
        host.act("btn_menu")
        host.act("Log in")
        signIn("locked@example.com", "locked-pass-3")
        assertTrue(host.screen(), shown<F_UnlockAccount>() != null)
        host.act("btn_cancel")
        // the unlock page's Reset password opens the forgot-password page
        signIn("locked@example.com", "locked-pass-3")
        host.act("btn_reset")
        assertEquals(NowIDClient.getInstance().forgetPwUrl, shown<F_SimpleWebPage>()!!.webView.url)
        host.act("back")
        host.act("btn_menu")
        host.act("Log in")
        // an account without a TV account: the subscription dialog's bind button opens the binding page
        signIn("tvguest@example.com", "tvguest-pass-4")
        host.act("btn_menu")
        host.act("My now")
        host.act("btn_tv_sub")
        assertTrue(host.screen(), host.top() is A_NowIDBinding)
    }
}
