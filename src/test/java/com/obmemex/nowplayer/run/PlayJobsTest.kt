package com.obmemex.nowplayer.run

import com.obmemex.nowplayer.player.A_KolWatchParty
import com.obmemex.nowplayer.player.A_MediaPlayer
import com.obmemex.nowplayer.player.F_MediaPlayer
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.StatusType
import localserver.CheckoutRoutes
import localserver.ControlProxyRoutes
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Playback from the app's start: a channel or a title checked out and played in the player page,
 * with its controls, side panels, options, stream token, bookmark and history.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowPhoneMediaDrm::class])
class PlayJobsTest {
    @Test fun theLandingsChannelPlaysWithItsControlsAndZapsThroughTheChannelListHoldingOneToken() {
        val host = AppHost()
        try {
            host.signedIn()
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

            host.act("ib_control_panel_show_channels")
            host.act("104")    // the channel list's channel 104
            val zapped = MediaPlayerHelper.getPlayer()!!
            idleUntil("the next channel's playback") { zapped.statusType == StatusType.Playing }
            assertTrue(zapped.currentItem.url, zapped.currentItem.url.contains("/live/104/"))
            // the user's live pool holds one stream (data/checkout.json): 101's token ended first
            val token2 = (MediaPlayerHelper.checkoutData as BasicCheckoutModels.NMAFCheckoutDataImpl).checkoutResponse.token
            idleUntil("the next token's activation") { proxy.isActive(token2) }
            assertFalse(proxy.isActive(token))

            host.act("back")
            assertTrue(host.screen(), host.top() is A_Root2)
            idleUntil("the token's end") { !proxy.isActive(token2) }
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
            host.act("fl_player_container")    // a tap shows the controls
            host.act("btn_close")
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
            host.act("ib_tick")    // the room's terms, agreed once
            host.act("btn_enter_kol")
            assertTrue(host.screen(), host.top() is A_KolWatchParty)
        } finally {
            host.close()
        }
    }
}
