package com.obmemex.nowplayer.activity

import android.os.Looper
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.app.NowPlayerApplication
import com.obmemex.nowplayer.utils.JSONZip
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import localserver.ServerRule
import localserver.idleUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The earlier app version's programme genres while a newer package downloads (helpers in LiveChannelFragmentTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = NowPlayerApplication::class)
class VODGenreFragmentTest {
    @get:Rule val local = ServerRule()

    @Test fun aFailedPackageDownloadClosesItsProgressDialogAndShowsTheGenres() {
        val main = openLegacyMainScreen()
        // a newer package is due when the user opens the programmes, and the network has dropped
        JSONZip(main.get()).clearJSONZip(JSONZip.ZipType.PKG)
        System.setProperty(NMAFNetworking.SERVER_SETTING, "http://127.0.0.1:1")
        val shown = ShadowDialog.getShownDialogs().size
        main.get().targetMessageOpenVod()
        shadowOf(Looper.getMainLooper()).idle()
        idleUntil("the failed download") { !JSONZip(main.get()).isDownloading() }
        assertProgressClosedSince(shown)
        assertNotNull((main.get().supportFragmentManager.findFragmentById(R.id.fragment_container) as VODGenreFragment).listAdapter)
    }

    @Test fun theGenresLeftWhileThePackageDownloadsTakeItsEndQuietly() {
        val main = openLegacyMainScreen()
        JSONZip(main.get()).clearJSONZip(JSONZip.ZipType.PKG)
        val held = holdTasks()
        main.get().targetMessageOpenVod()
        shadowOf(Looper.getMainLooper()).idle()
        // the user goes back to the live channels before the package has come
        main.get().targetMessageOpenLive()
        shadowOf(Looper.getMainLooper()).idle()
        releaseTasks(held)
        idleUntil("the download") { !JSONZip(main.get()).isDownloading() }
        assertFalse(JSONZip(main.get()).shouldUpdateJSONZipVersion(JSONZip.ZipType.PKG))
    }
}
