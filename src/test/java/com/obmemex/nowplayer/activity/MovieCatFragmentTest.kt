package com.obmemex.nowplayer.activity

import android.os.Looper
import com.obmemex.nowplayer.app.NowPlayerApplication
import com.obmemex.nowplayer.utils.JSONZip
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import localserver.ServerRule
import localserver.idleUntil
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The earlier app version's movie categories while a newer package downloads (helpers in LiveChannelFragmentTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = NowPlayerApplication::class)
class MovieCatFragmentTest {
    @get:Rule val local = ServerRule()

    @Test fun aFailedPackageDownloadClosesItsProgressDialog() {
        val main = openLegacyMainScreen()
        // a newer package is due when the user opens the movies, and the network has dropped
        JSONZip(main.get()).clearJSONZip(JSONZip.ZipType.PKG)
        System.setProperty(NMAFNetworking.SERVER_SETTING, "http://127.0.0.1:1")
        val shown = ShadowDialog.getShownDialogs().size
        main.get().targetMessageOpenMovie()
        shadowOf(Looper.getMainLooper()).idle()
        idleUntil("the failed download") { !JSONZip(main.get()).isDownloading() }
        assertProgressClosedSince(shown)
    }

    @Test fun theCategoriesLeftWhileThePackageDownloadsTakeItsEndQuietly() {
        val main = openLegacyMainScreen()
        JSONZip(main.get()).clearJSONZip(JSONZip.ZipType.PKG)
        val held = holdTasks()
        main.get().targetMessageOpenMovie()
        shadowOf(Looper.getMainLooper()).idle()
        // the user goes back to the live channels before the package has come
        main.get().targetMessageOpenLive()
        shadowOf(Looper.getMainLooper()).idle()
        releaseTasks(held)
        idleUntil("the download") { !JSONZip(main.get()).isDownloading() }
        assertFalse(JSONZip(main.get()).shouldUpdateJSONZipVersion(JSONZip.ZipType.PKG))
    }
}
