package com.obmemex.nowplayer.player

import android.os.Looper
import com.obmemex.nowplayer.NPXApplication
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout
import com.obmemex.nowtv.nmaf.core.NMAFFramework
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID
import com.obmemex.nowtv.nmaf.npx.NPX
import com.obmemex.nowtv.nmaf.npx.checkout.NPXCheckout
import com.valnolio.inthegametv.di.UseCaseModule
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The player page starts ITG over its player: the overlay loads the channel of what plays and follows the player until it stops. */
@RunWith(RobolectricTestRunner::class)
class MediaPlayerITGTest {
    private lateinit var server: LocalServer

    @Before fun startServer() {
        server = LocalServer.start(0)
        System.setProperty(NMAFNetworking.SERVER_SETTING, server.url())
    }

    @After fun stopServer() {
        System.clearProperty(NMAFNetworking.SERVER_SETTING)
        server.stop()
    }

    private fun idleUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("no answer", cond())
    }

    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        val result = arrayOfNulls<Any>(1)
        var reported = false
        call { result[0] = it; reported = true }
        idleUntil { reported }
        @Suppress("UNCHECKED_CAST")
        return result[0] as T
    }

    @Test fun theOverlayFollowsThePlayerOfThePlayerPage() {
        val params = hashMapOf(
            "NMAFInitParam_OfflineMode" to "N",
            "NMAFInitParam_BuildType" to NMAFFramework.BuildType.Production.toString(),
            "NMAFAVDUInitParam_AppId" to "APP_VERSION_APP_ID",
            "NMAFLGInitParam_DisableUncaughtExceptionHandler" to "Y",
        )
        assertEquals(0, await<Int> { done -> NMAFFramework.getSharedInstance().initializeFramework(RuntimeEnvironment.getApplication(), params, arrayOf(NPX::class.java), done::invoke) })
        assertNull(await<Throwable?> { done -> NMAFnowID.getSharedInstance().login("viewer@example.com", "viewer-pass-1") { done(it) } })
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
        idleUntil { overlay.isVideoPlaying && runCatching { UseCaseModule.channelRepository!!.getCurrentChannel() }.isSuccess }
        assertEquals(server.url() + "/itg", UseCaseModule.environment!!.baseUrl)
        assertEquals("VOD0001", UseCaseModule.channelRepository!!.getCurrentChannel().slug)

        // the channel's poll is on from 5 s
        MediaPlayerHelper.getPlayer().seek(6_000)
        idleUntil { overlay.shownActivity != null }
        assertEquals("flexi-poll", overlay.shownActivity!!.id)
        MediaPlayerHelper.getPlayer().pause()
        assertFalse(overlay.isVideoPlaying)

        helper.stopPlayer(activity, false)
        assertNull(adapter.getPlayer())
        assertNull(overlay.shownActivity)
        assertNull(helper.mITGComponent)
    }
}
