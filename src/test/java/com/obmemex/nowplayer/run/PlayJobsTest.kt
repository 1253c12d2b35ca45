package com.obmemex.nowplayer.run

import android.content.res.Configuration
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.cast.framework.CastStandIn
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.PICSHelper
import com.obmemex.nowplayer.databinding.VKolConfirmDialogBinding
import com.obmemex.nowplayer.player.A_KolWatchParty
import com.obmemex.nowplayer.player.A_MediaPlayer
import com.obmemex.nowplayer.player.F_MediaPlayer
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.player.MediaPlayerMoreCamsView
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.StatusType
import localserver.CheckoutRoutes
import localserver.ControlProxyRoutes
import localserver.ITGRoutes
import localserver.StbRoutes
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import android.webkit.WebView
import java.util.Locale

/**
 * Playback from the app's start: a channel or a title checked out and played in the player page,
 * with its controls, side panels, options, stream token, bookmark and history.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPhoneMediaDrm::class])
class PlayJobsTest {
    @GraphicsMode(GraphicsMode.Mode.NATIVE)    // CH 102's page lays its text out as on a phone
    @Test fun theLandingsChannelPlaysWithItsControlsAndScheduleZapsThroughTheChannelListHoldingOneTokenAndCastsToChromecast() {
        val host = AppHost()
        try {
            host.server.part(CheckoutRoutes::class.java).setPaid("viewer@example.com", "103")
            host.signedIn()
            // CH 102, which the viewer hasn't: its page's How to watch leaves the channel's name and number whole, none cut
            host.act("CH 102")
            val info = host.top().findViewById<TextView>(R.id.tv_channel_info)!!
            val lines = (0 until info.lineCount).map { info.text.substring(info.layout.getLineStart(it), info.layout.getLineEnd(it)).trim() }
            assertTrue(lines.toString(), host.screen().contains("How to watch") && lines.flatMap { it.split(" ") }.all { it in info.text.split(" ", "\n") } && info.layout.height <= info.height)
            host.act("back")
            host.act("CH 101")    // the live rail's channel 101 (whatever is on now): its channel page
            host.act("btn_play")
            assertTrue(host.screen(), host.top() is A_MediaPlayer)
            val player = MediaPlayerHelper.getPlayer()!!
            idleUntil("playback") { player.statusType == StatusType.Playing }
            assertTrue(player.currentItem.url, player.currentItem.url.contains("/live/101/"))
            val page = (host.top() as A_MediaPlayer).supportFragmentManager.fragments.single() as F_MediaPlayer
            assertTrue(host.screen(), host.screen().contains("#tv_content_title: ${page.playing_program_data!!.name}\n"))
            val token = (MediaPlayerHelper.checkoutData as BasicCheckoutModels.NMAFCheckoutDataImpl).checkoutResponse.token
            val proxy = host.server.part(ControlProxyRoutes::class.java)
            idleUntil("the token's activation") { proxy.isActive(token) }

            host.act("ib_control_panel_playpause")
            assertEquals(StatusType.Paused, player.statusType)
            host.act("ib_control_panel_playpause")
            assertEquals(StatusType.Playing, player.statusType)

            // the schedule panel: the channel's programmes at their times of day
            host.act("ib_channel_mid")
            assertTrue(host.screen(), Regex("#text1: \\d\\d:\\d\\d\n").containsMatchIn(host.screen()))
            host.act("iv_mediaplayer_channels_top_bar_close")
            host.act("fl_player_container")
            // a programme of the schedule: the panel closes on the channel playing
            host.act("ib_channel_mid")
            val showing = Regex("#text1: (\\d\\d:\\d\\d)\n").find(host.screen())!!.groupValues[1]
            host.act(showing)
            assertFalse(host.screen(), host.screen().contains("#text1: $showing\n"))
            assertTrue(player.currentItem.url, player.statusType == StatusType.Playing && player.currentItem.url.contains("/live/101/"))
            host.act("fl_player_container")

            host.act("ib_control_panel_show_channels")
            // the list holds the channels checkout plays for the viewer: free 101 and 104, paid 103; not 102 (MOVIE_PACK)
            assertEquals(host.screen(), listOf("101", "103", "104"), Regex("#text1: (\\d+)\n").findAll(host.screen()).map { it.groupValues[1] }.toList())
            host.act("104")    // the channel list's channel 104
            val zapped = MediaPlayerHelper.getPlayer()!!
            idleUntil("the next channel's playback") { zapped.statusType == StatusType.Playing }
            assertTrue(zapped.currentItem.url, zapped.currentItem.url.contains("/live/104/"))
            // the user's live pool holds one stream (data/checkout.json): 101's token ended first
            val token2 = (MediaPlayerHelper.checkoutData as BasicCheckoutModels.NMAFCheckoutDataImpl).checkoutResponse.token
            idleUntil("the next token's activation") { proxy.isActive(token2) }
            assertFalse(proxy.isActive(token))

            // the cast button lists the stand-in receiver (stubs/); chosen, it gets the channel checked out for it
            if (!page.isControlShown) host.act("fl_player_container")
            host.act("btn_chromecast")
            assertTrue(host.screen(), host.screen().contains("#mr_chooser_title: Cast to\n"))
            host.act(CastStandIn.DEVICE_NAME)
            idleUntil("the receiver's load") { CastStandIn.loaded.isNotEmpty() }
            assertTrue(CastStandIn.loaded.single().contentId, CastStandIn.loaded.single().contentId.contains("/live/104/"))
            assertNull(MediaPlayerHelper.getPlayer())
            assertTrue(host.screen(), host.screen().contains("#tv_cast_desc: " + String.format(host.top().getString(R.string.cast_chromecasting), CastStandIn.DEVICE_NAME) + "\n"))
            // disconnected, the channel plays here again
            host.act("btn_disconnect")
            idleUntil("playback here") { MediaPlayerHelper.getPlayer()?.statusType == StatusType.Playing }
            val token3 = (MediaPlayerHelper.checkoutData as BasicCheckoutModels.NMAFCheckoutDataImpl).checkoutResponse.token

            host.act("back")
            assertTrue(host.screen(), host.top() is A_Root2)
            idleUntil("the token's end") { !proxy.isActive(token3) }
            assertNull(MediaPlayerHelper.getPlayer())
        } finally {
            host.close()
        }
    }

    @Test fun aFreeTitleOfTheOneClickRailPlaysTheChosenTracksAndLeavesItsBookmarkAndHistory() {
        val host = AppHost()
        try {
            host.signedIn()
            host.act("swipe:rv_landing*3")
            host.act("Harbour Lights")    // VOD0001, free, in the one-click rail: no detail page
            assertTrue(host.screen(), host.top() is A_MediaPlayer)
            val player = MediaPlayerHelper.getPlayer()!!
            idleUntil("playback") { player.statusType == StatusType.Playing }
            assertTrue(player.currentItem.url, player.currentItem.url.contains("/vod/VOD0001/"))
            assertTrue(host.screen(), host.screen().contains("#tv_content_title: Harbour Lights\n"))

            // its chapters (data/checkout.json): the timeline lists them, and a chapter's link jumps there
            host.act("ib_control_panel_show_channels")
            val timeline = host.windows().firstNotNullOf { it.findViewById<WebView>(R.id.wv_mediaplayer_timeline) }
            idleUntil("the chapters") { shadowOf(timeline).lastLoadDataWithBaseURL != null }
            assertTrue(shadowOf(timeline).lastLoadDataWithBaseURL.data, shadowOf(timeline).lastLoadDataWithBaseURL.data.contains("KICK-OFF, Kick-off"))
            host.act("web:jump://8")
            assertTrue("${player.currentPosition}", player.currentPosition in 8000..14000)
            // the title's ITG poll (data/itg.json), on from 5 s: the viewer's answer is saved with its ITG user
            host.act("Home")
            val itgUser = host.server.part(ITGRoutes::class.java).user("viewer@example.com")
            idleUntil("the poll's answer") { itgUser.getAsJsonArray("activities").size() > 0 }
            assertEquals("home", itgUser.getAsJsonArray("activities").single().asJsonObject["answer"].asString)

            host.act("fl_player_container")
            host.act("ib_settings")
            // the stream's tracks (data/streams.json): two audio, two subtitles, and subtitles off
            for (option in listOf("Audio 1", "Audio 2", "Subtitle 1", "Subtitle 2", "Subtitle off")) {
                assertTrue(host.screen(), host.screen().contains("#tv_title: $option\n"))
            }
            host.act("tap:Audio 2")    // the option list selects on touch, not on click
            assertEquals("en", player.audioTrack.code)
            host.act("tap:Subtitle 1")
            assertEquals("zh", player.subtitle.code)
            host.act("btn_settings_done")

            val token = (MediaPlayerHelper.checkoutData as BasicCheckoutModels.NMAFCheckoutDataImpl).checkoutResponse.token
            val proxy = host.server.part(ControlProxyRoutes::class.java)
            host.act("btn_close")    // the controls show again as the options close
            assertTrue(host.screen(), host.top() is A_Root2)
            idleUntil("the token's end") { !proxy.isActive(token) }
            val checkout = host.server.part(CheckoutRoutes::class.java)
            idleUntil("the bookmark") { checkout.bookmark("viewer@example.com", "VOD0001") != null }
            assertTrue(checkout.bookmark("viewer@example.com", "VOD0001").toString(),
                checkout.bookmark("viewer@example.com", "VOD0001").get("bookmark").asInt > 0)

            host.act("btn_menu")
            host.act("My now")
            host.act("History")
            assertTrue(host.screen(), host.screen().contains("#tv_title: Harbour Lights\n"))
        } finally {
            host.close()
        }
    }

    @Test fun aSeriesEpisodesPageOffersTheNextEpisodeInItsEpisodeList() {
        val host = AppHost()
        try {
            val checkout = host.server.part(CheckoutRoutes::class.java)
            checkout.setPaid("viewer@example.com", "P4001")
            checkout.setPaid("viewer@example.com", "P4002")
            host.signedIn()
            host.act("swipe:rv_landing*3")
            // the one-click rail's second title: Harbour Detectives' first episode, P4001 (the
            // series' own rail above names it too)
            host.act("Harbour Detectives#2")
            assertTrue(host.screen(), host.top() is A_MediaPlayer)
            idleUntil("playback") { MediaPlayerHelper.getPlayer()?.statusType == StatusType.Playing }
            assertTrue(MediaPlayerHelper.getPlayer()!!.currentItem.url.contains("/vod/P4001/"))

            host.act("ib_control_panel_show_channels")
            assertTrue(host.screen(), host.screen().contains(": EP1 Pilot\n") && host.screen().contains(": EP2 Low Tide\n"))
            host.act("EP2 Low Tide")
            idleUntil("the next episode's playback") {
                MediaPlayerHelper.getPlayer()?.let { it.statusType == StatusType.Playing && it.currentItem.url.contains("/vod/P4002/") } == true
            }
            host.settle()
            assertTrue(host.screen(), host.screen().contains("#tv_content_title: Low Tide\n"))
        } finally {
            host.close()
        }
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)    // the series' page is Compose
    @Test fun anEpisodeSkipsItsIntroAndOffersTheNextEpisodeAtItsEndAndPlaysIt() {
        // the server's data with its products reversed (Little Explorers' P3003, P3002, P3001): a series' episodes still come in season and episode order
        val host = AppHost.onCatalogCopy { it.getAsJsonArray("products").asList().reverse() }
        try {
            host.signedIn()
            host.act("swipe:rv_landing")
            host.act("Little Explorers")
            host.act("Watch episode 1")    // its first: P3001, whose intro runs from 5 s to 65 s, of 10 minutes (data/)
            assertTrue(host.screen(), host.top() is A_MediaPlayer)
            idleUntil("the episode's playback") {
                MediaPlayerHelper.getPlayer()?.let { it.statusType == StatusType.Playing && it.currentItem.url.contains("/vod/P3001/") } == true
            }
            host.act("ib_control_panel_show_channels")    // its episodes in season and episode order
            val list = host.screen()
            assertTrue(list, list.indexOf(": EP1 The Hidden Cave\n") in 0 until list.indexOf(": EP2 River Crossing\n"))
            host.act("EP1 The Hidden Cave")    // the one playing: the list closes
            val player = MediaPlayerHelper.getPlayer()!!
            player.seek(20000)
            host.settle()
            assertTrue(host.screen(), host.screen().contains("#tv_skip_intro: Skip intro\n"))
            host.act("btn_skip_intro")
            assertTrue("${player.currentPosition}", player.currentPosition >= 65000)
            assertFalse(host.screen(), host.screen().contains("Skip intro"))

            // the credits (its last 31 s) offer the next episode, and its last 10 s the next episode's bar
            player.seek(575000)
            host.settle()
            assertTrue(host.screen(), host.screen().contains("#tv_skip_end: Next episode\n"))
            player.seek(592000)
            host.settle()
            assertTrue(host.screen(), host.screen().contains("#tv_next_episode_name: River Crossing\n"))
            assertEquals(emptyList<String>(), host.overlaps(host.top().window.decorView, "iv_next_episode_close", "tv_next_episode_label", "tv_next_episode_name", "tv_next_episode_play_now"))
            host.act("tv_next_episode_play_now")
            idleUntil("the next episode's playback") {
                MediaPlayerHelper.getPlayer()?.let { it.statusType == StatusType.Playing && it.currentItem.url.contains("/vod/P3002/") } == true
            }
        } finally {
            host.close()
        }
    }

    @Test fun aPandaChannelSwitchesCamsAndATvAccountCastsAChannelToItsBoxMinimizesToTheCastBarAndDisconnects() {
        val host = AppHost()
        try {
            host.launch("nowplayerapp://panda")
            for (a in listOf("btn_1", "swipe:viewpager*8", "etv_id=tv@example.com", "etv_password=tv-pass-3", "btn_login", "Continue", "web:${PICSHelper.SUCCESS_TAG}")) host.act(a)
            host.act("Exclusive - Panda Playground")    // Panda cam 2001
            idleUntil("playback") { MediaPlayerHelper.getPlayer()?.statusType == StatusType.Playing }
            host.act("ib_more_cams")
            for (cam in listOf("2001", "2002", "2003", "2004", "2005")) assertTrue(host.screen(), host.screen().contains(": $cam\n"))
            val map = host.top().window.decorView.all().filterIsInstance<MediaPlayerMoreCamsView>().single().findViewById<ImageView>(R.id.iv_main)!!
            idleUntil("the cams' map") { map.drawable != null }    // the server's map of cam 2001 (EN/YY1.png)
            host.act("2002")
            idleUntil("the other cam's playback") {
                MediaPlayerHelper.getPlayer()?.let { it.statusType == StatusType.Playing && it.currentItem.url.contains("/live/2002/") } == true
            }
            host.act("back")

            // channel 106 plays on TV only (the guide's third play button: 102 and 103, unpaid, show none): confirmed, the box plays it and the page stands by
            for (a in listOf("btn_menu", "TV guide", "ib_play#3", "btn_2")) host.act(a)
            assertTrue(host.screen(), host.top() is A_MediaPlayer)
            val page = (host.top() as A_MediaPlayer).supportFragmentManager.fragments.single() as F_MediaPlayer
            val programme = page.playing_program_data_detail!!.progName
            for (line in listOf("#tv_cast_state: Connected", "#tv_cast_title: $programme", "#tv_cast_desc: ${host.top().getString(R.string.cast_tv_casting)}")) {
                assertTrue(host.screen(), host.screen().contains(line + "\n"))
            }
            assertNull(MediaPlayerHelper.getPlayer())
            host.act("ib_minimize")
            assertTrue(host.screen(), host.top() is A_Root2)
            assertTrue(host.screen(), host.screen().contains("#tv_prog_name: CH 106 - Home Cinema\n"))
            host.act("btn_minimise_standby")
            assertTrue(host.screen(), host.top() is A_MediaPlayer && host.screen().contains("#tv_cast_title: $programme\n"))
            host.act("btn_disconnect")
            host.act("btn_2")    // stop casting
            assertTrue(host.server.part(StbRoutes::class.java).keys("STB1003").contains("552"))
            assertTrue(host.screen(), host.screen().contains(host.top().getString(R.string.alert_err_player_tvonly)))
        } finally {
            host.close()
        }
    }

    @Test fun theStreamLimitShowsTheDeviceDialogAndALiveProgrammesKolRoomOpensItsWatchParty() {
        val host = AppHost()
        try {
            val proxy = host.server.part(ControlProxyRoutes::class.java)
            proxy.setPoolLimit("LIVE", 0)
            host.server.part(CheckoutRoutes::class.java).setPaid("viewer@example.com", "103")
            host.signedIn()
            host.act("CH 103")    // Sports One: each of its programmes has a KOL room (data/checkout.json)
            host.act("btn_play")
            // no live stream may play: the token's activation is refused
            assertTrue(host.screen(), host.top() is A_MediaPlayer)
            assertTrue(host.screen(), host.screen().contains("#tv_title: Too many streams\n"))
            host.act("btn_orange")
            assertTrue(host.screen(), host.top() is A_Root2)

            proxy.setPoolLimit("LIVE", 1)
            host.act("btn_play")
            idleUntil("playback") { MediaPlayerHelper.getPlayer()?.statusType == StatusType.Playing }
            host.act("ib_kolwatchparty")
            host.act(if (host.screen().contains(": Commentary room\n")) "Commentary room" else "球評室")
            // the terms' link is underlined over its text exactly, in English and in the same dialog made with the Chinese texts
            fun link(v: View) = (v.findViewById<TextView>(R.id.tv_msg_tick)!!.text as Spanned).run { getSpans(0, length, ClickableSpan::class.java).single().let { substring(getSpanStart(it), getSpanEnd(it)) } }
            assertEquals("Terms and conditions", link(host.windows().last()))
            val zh = VKolConfirmDialogBinding.inflate(LayoutInflater.from(ContextThemeWrapper(host.top(), R.style.AppTheme).apply { applyOverrideConfiguration(Configuration().apply { setLocale(Locale.CHINESE) }) })).root
            (host.windows().last() as ViewGroup).run { addView(zh); assertEquals("條款及細則", link(zh)); removeView(zh) }
            host.act("btn_enter_kol")    // not before its terms are agreed
            assertTrue(host.screen(), host.top() is A_MediaPlayer)
            host.act("ib_tick")    // the room's terms, agreed once
            host.act("btn_enter_kol")
            assertTrue(host.screen(), host.top() is A_KolWatchParty)
        } finally {
            host.close()
        }
    }
}
