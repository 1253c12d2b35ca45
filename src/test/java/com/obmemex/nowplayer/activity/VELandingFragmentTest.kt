package com.obmemex.nowplayer.activity

import android.os.Looper
import com.obmemex.nowplayer.app.NowPlayerApplication
import com.obmemex.nowplayer.utils.JSONZip
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import localserver.ServerRule
import localserver.idleUntil
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The earlier app version's Video Express page while a newer package downloads (helpers in LiveChannelFragmentTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = NowPlayerApplication::class)
class VELandingFragmentTest {
    @get:Rule val local = ServerRule()

    @Test fun thePageLeftWhileThePackageDownloadFailsTakesItsEndQuietly() {
        val main = openLegacyMainScreen()
        JSONZip(main.get()).clearJSONZip(JSONZip.ZipType.PKG)
        val held = holdTasks()
        main.get().targetMessageOpenVe()
        shadowOf(Looper.getMainLooper()).idle()
        // the user goes back to the live channels, and the network drops before the package has come
        main.get().targetMessageOpenLive()
        shadowOf(Looper.getMainLooper()).idle()
        System.setProperty(NMAFNetworking.SERVER_SETTING, "http://127.0.0.1:1")
        releaseTasks(held)
        idleUntil("the failed download") { !JSONZip(main.get()).isDownloading() }
        assertNull(main.get().supportFragmentManager.findFragmentByTag("NoConnection"))
    }
}
