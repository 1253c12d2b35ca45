package com.obmemex.nowplayer.activity

import com.obmemex.nowplayer.app.NowPlayerApplication
import com.obmemex.nowplayer.utils.JSONZip
import localserver.ServerRule
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The earlier app version's movie categories while a newer package downloads (helpers in LiveChannelFragmentTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = NowPlayerApplication::class)
class MovieCatFragmentTest {
    @get:Rule val local = ServerRule()

    @Test fun aFailedPackageDownloadClosesItsProgressDialog() {
        val main = openLegacyMainScreen()
        // the user opens the movies
        assertAFailedPackageDownloadClosesItsProgressDialog(main) { main.get().targetMessageOpenMovie() }
    }

    @Test fun theCategoriesLeftWhileThePackageDownloadsTakeItsEndQuietly() {
        val main = openLegacyMainScreen()
        // the user opens the movies and goes back to the live channels
        leaveWhileThePackageDownloads(main, open = { main.get().targetMessageOpenMovie() })
        assertFalse(JSONZip(main.get()).shouldUpdateJSONZipVersion(JSONZip.ZipType.PKG))
    }
}
