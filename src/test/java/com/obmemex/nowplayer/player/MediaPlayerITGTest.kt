/*
 * Drives the ITG overlay through the player page against the local server of ServerRule. The steps
 * must run in order: start the framework, sign in, then check out VOD0001 and store its data in
 * MediaPlayerHelper. Only after that are s_ready set and the player activity built. The test then
 * waits for the overlay to play and its channel to load, checks the ITG base URL and channel slug,
 * and seeks into the poll. Last, it pauses and stops the player, which must detach the adapter's
 * player, hide the activity and drop the component.
 */
package com.obmemex.nowplayer.player

import com.obmemex.nowplayer.NPXApplication
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout
import com.obmemex.nowtv.nmaf.npx.NPX
import com.obmemex.nowtv.nmaf.npx.checkout.NPXCheckout
import com.valnolio.inthegametv.di.UseCaseModule
import localserver.ServerRule
import localserver.await
import localserver.idleUntil
import localserver.signIn
import localserver.startFramework
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The player page starts ITG over its player: the overlay loads the channel of what plays and follows the player until it stops. */
@RunWith(RobolectricTestRunner::class)
class MediaPlayerITGTest {
    @get:Rule val local = ServerRule()

    @Test fun theOverlayFollowsThePlayerOfThePlayerPage() {
        assertEquals(0, startFramework(NPX::class.java))
        assertNull(signIn())
        // await blocks until done gets the checkout data. A failed checkout throws instead of
        // calling done.
        MediaPlayerHelper.checkoutData = await { done ->
            NPXCheckout.getSharedInstance().checkout(null, "VOD0001", NMAFBasicCheckout.ItemType.Vod, null, object : NPXCheckout.CheckoutCallback {
                override fun onCheckoutComplete(data: NMAFBasicCheckout.NMAFCheckoutData) = done(data)
                override fun onCheckoutFailed(e: Throwable) = throw e
            })
        }
        NPXApplication.s_ready = true
        val activity = Robolectric.buildActivity(A_MediaPlayer::class.java).setup().get()

        val helper = MediaPlayerHelper.getInstance()
        val adapter = helper.itgBitmovinPlayerAdapter!!
        val overlay = helper.mITGComponent!!.itgOverlayView!!
        // runCatching turns a throwing getCurrentChannel into false, so the wait lasts until the
        // channel has loaded.
        idleUntil { overlay.isVideoPlaying && runCatching { UseCaseModule.channelRepository!!.getCurrentChannel() }.isSuccess }
        assertEquals(local.server.url() + "/itg", UseCaseModule.environment!!.baseUrl)
        assertEquals("VOD0001", UseCaseModule.channelRepository!!.getCurrentChannel().slug)

        // the channel's poll is on from 5 s
        MediaPlayerHelper.getPlayer().seek(6_000)
        idleUntil { overlay.shownActivity != null }
        // The seek to 6 s is past the poll's 5 s start, so flexi-poll is the activity shown.
        assertEquals("flexi-poll", overlay.shownActivity!!.id)
        MediaPlayerHelper.getPlayer().pause()
        assertFalse(overlay.isVideoPlaying)

        helper.stopPlayer(false, activity, false)    // without its bookmark: this test starts no download module
        assertNull(adapter.getPlayer())
        assertNull(overlay.shownActivity)
        assertNull(helper.mITGComponent)
    }
}
