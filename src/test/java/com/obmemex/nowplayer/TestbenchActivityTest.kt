/*
 * Robolectric test of the player test bench, run against the local server rule after the framework
 * has started with NPX.
 */
package com.obmemex.nowplayer

import android.app.Application
import android.view.View
import com.obmemex.nowplayer.helper.UserHelper
import com.obmemex.nowtv.nmaf.npx.NPX
import localserver.ServerRule
import localserver.idleUntil
import localserver.startFramework
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The player-layout test bench: it starts on the player layout, loads the channel list and slides its overlay out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TestbenchActivityTest {
    @get:Rule val local = ServerRule()

    @Before fun startFramework() {
        // The framework must report 0 from startFramework before the test runs.
        assertEquals(0, startFramework(NPX::class.java))
    }

    @Test fun itStartsWithTheChannelsAndClosesTheOverlay() {
        // Clearing the shared channel array first means the wait below can only pass once the
        // bench has filled it again.
        UserHelper.getInstance().aryChannels = null
        val bench = Robolectric.buildActivity(TestbenchActivity::class.java).setup().get()
        // Right after setup, the right-hand player panel is hidden.
        assertEquals(View.GONE, bench.binding.clPlayerRight.visibility)
        idleUntil { UserHelper.getInstance().aryChannels != null }
        // The local server's channel list gives six channels.
        assertEquals(6, UserHelper.getInstance().aryChannels.size)
        // The overlay is made visible by hand, so the wait for GONE shows what the close button's
        // click did.
        bench.binding.flRightOverlay.visibility = View.VISIBLE
        bench.mediaPlayerChannelListCloseButtonClick()
        idleUntil { bench.binding.flRightOverlay.visibility == View.GONE }
    }
}
