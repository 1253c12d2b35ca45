package com.obmemex.nowplayer.run

import com.obmemex.nowplayer.player.A_MediaPlayer
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowplayer.view.root.A_Root2
import com.obmemex.nowplayer.view.share.A_NowIDLanding
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.StatusType
import localserver.ControlProxyRoutes
import localserver.idleUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Playback from the app's start: a channel checked out and played in the player page, with its stream token. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowOrderedReceiver::class, ShadowPhoneMediaDrm::class])
class PlayJobsTest {
    @Test fun theLandingsChannelPlaysWithAnActiveTokenUntilThePlayerCloses() {
        val host = AppHost()
        try {
            host.signedIn()
            host.act("CH 101")    // the live rail's channel 101 (whatever is on now): its channel page
            host.act("btn_play")
            assertTrue(host.screen(), host.top() is A_MediaPlayer)
            val player = MediaPlayerHelper.getPlayer()!!
            idleUntil("playback") { player.statusType == StatusType.Playing }
            assertTrue(player.currentItem.url, player.currentItem.url.contains("/live/101/"))
            val checkout = MediaPlayerHelper.checkoutData as BasicCheckoutModels.NMAFCheckoutDataImpl
            val token = checkout.checkoutResponse.token
            val proxy = host.server.part(ControlProxyRoutes::class.java)
            idleUntil("the token's activation") { proxy.isActive(token) }

            host.top().onBackPressed()
            host.settle()
            assertTrue(host.screen(), host.top() is A_Root2)
            idleUntil("the token's end") { !proxy.isActive(token) }
            assertFalse(MediaPlayerHelper.getPlayer() != null)
        } finally {
            host.close()
        }
    }

    @Test fun aFreeTitleOfTheLandingsOneClickRailChecksOutAndPlays() {
        val host = AppHost()
        try {
            host.signedIn()
            host.act("swipe:rv_landing*3")
            host.act("Harbour Lights")    // VOD0001, free, in the one-click rail: no detail page
            assertTrue(host.screen(), host.top() is A_MediaPlayer)
            val player = MediaPlayerHelper.getPlayer()!!
            idleUntil("playback") { player.statusType == StatusType.Playing }
            assertTrue(player.currentItem.url, player.currentItem.url.contains("/vod/VOD0001/"))
        } finally {
            host.close()
        }
    }
}
