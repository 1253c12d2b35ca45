package com.obmemex.nowplayer.activity

import com.obmemex.nowplayer.app.NowPlayerApplication
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import localserver.ServerRule
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The earlier app version's Video Express page while a newer package downloads (helpers in LiveChannelFragmentTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = NowPlayerApplication::class)
class VELandingFragmentTest {
    @get:Rule val local = ServerRule()

    @Test fun thePageLeftWhileThePackageDownloadFailsTakesItsEndQuietly() {
        val main = openLegacyMainScreen()
        // the user opens Video Express and goes back to the live channels, and the network drops before the package has come
        leaveWhileThePackageDownloads(main, open = { main.get().targetMessageOpenVe() },
            meanwhile = { System.setProperty(NMAFNetworking.SERVER_SETTING, "http://127.0.0.1:1") })
        assertNull(main.get().supportFragmentManager.findFragmentByTag("NoConnection"))
    }
}
