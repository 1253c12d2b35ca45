package com.obmemex.nowplayer.activity

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.app.NowPlayerApplication
import com.obmemex.nowplayer.utils.JSONZip
import localserver.ServerRule
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The earlier app version's programme genres while a newer package downloads (helpers in LiveChannelFragmentTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = NowPlayerApplication::class)
class VODGenreFragmentTest {
    @get:Rule val local = ServerRule()

    @Test fun aFailedPackageDownloadClosesItsProgressDialogAndShowsTheGenres() {
        val main = openLegacyMainScreen()
        // the user opens the programmes
        assertAFailedPackageDownloadClosesItsProgressDialog(main) { main.get().targetMessageOpenVod() }
        assertNotNull((main.get().supportFragmentManager.findFragmentById(R.id.fragment_container) as VODGenreFragment).listAdapter)
    }

    @Test fun theGenresLeftWhileThePackageDownloadsTakeItsEndQuietly() {
        val main = openLegacyMainScreen()
        // the user opens the programmes and goes back to the live channels
        leaveWhileThePackageDownloads(main, open = { main.get().targetMessageOpenVod() })
        assertFalse(JSONZip(main.get()).shouldUpdateJSONZipVersion(JSONZip.ZipType.PKG))
    }
}
