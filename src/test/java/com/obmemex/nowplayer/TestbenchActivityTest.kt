package com.obmemex.nowplayer

import android.app.Application
import android.os.Looper
import android.view.View
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowtv.nmaf.core.NMAFFramework
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import com.obmemex.nowtv.nmaf.npx.NPX
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The player-layout test bench: it starts on the player layout, loads the channel list and slides its overlay out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TestbenchActivityTest {
    private lateinit var server: LocalServer

    @Before fun startFramework() {
        server = LocalServer.start(0)
        System.setProperty(NMAFNetworking.SERVER_SETTING, server.url())
        val params = hashMapOf("NMAFInitParam_OfflineMode" to "N", "NMAFInitParam_BuildType" to NMAFFramework.BuildType.Production.toString(),
            "NMAFAVDUInitParam_AppId" to "APP_VERSION_APP_ID", "NMAFLGInitParam_DisableUncaughtExceptionHandler" to "Y")
        var result: Int? = null
        NMAFFramework.getSharedInstance().initializeFramework(RuntimeEnvironment.getApplication(), params, arrayOf(NPX::class.java)) { result = it }
        idleUntil { result != null }
        assertEquals(0, result)
    }

    @After fun stopServer() {
        System.clearProperty(NMAFNetworking.SERVER_SETTING)
        server.stop()
    }

    private fun idleUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("no answer", cond())
    }

    @Test fun itStartsWithTheChannelsAndClosesTheOverlay() {
        UserHelper.getInstance().aryChannels = null
        val bench = Robolectric.buildActivity(TestbenchActivity::class.java).setup().get()
        assertEquals(View.GONE, bench.binding.clPlayerRight.visibility)
        idleUntil { UserHelper.getInstance().aryChannels != null }
        assertEquals(5, UserHelper.getInstance().aryChannels.size)
        bench.binding.flRightOverlay.visibility = View.VISIBLE
        bench.mediaPlayerChannelListCloseButtonClick()
        idleUntil { bench.binding.flRightOverlay.visibility == View.GONE }
    }
}
