package com.obmemex.nowplayer.activity

import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Looper
import android.widget.ListView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.app.NowPlayerApplication
import com.obmemex.nowplayer.utils.JSONZip
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import java.time.Duration
import localserver.ServerRule
import localserver.idleUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask

/** The earlier app version's live channel list while a newer channel package downloads. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NowPlayerApplication::class)
class LiveChannelFragmentTest {
    @get:Rule val local = ServerRule()

    @Test fun aFailedPackageDownloadClosesItsProgressDialog() {
        val main = openLegacyMainScreen()
        // a newer package is due when the user comes back to the list, and the network has dropped
        JSONZip(main.get()).clearJSONZip(JSONZip.ZipType.PKG)
        System.setProperty(NMAFNetworking.SERVER_SETTING, "http://127.0.0.1:1")
        val shown = ShadowDialog.getShownDialogs().size
        main.pause().resume()
        idleUntil("the failed download") { !JSONZip(main.get()).isDownloading() }
        assertProgressClosedSince(shown)
    }

    @Test fun theListLeftWhileThePackageDownloadsTakesItsEndQuietly() {
        val main = openLegacyMainScreen()
        JSONZip(main.get()).clearJSONZip(JSONZip.ZipType.PKG)
        val held = holdTasks()
        main.pause().resume()
        // the user opens the programmes before the package has come
        main.get().targetMessageOpenVod()
        shadowOf(Looper.getMainLooper()).idle()
        releaseTasks(held)
        idleUntil("the download") { !JSONZip(main.get()).isDownloading() }
        assertFalse(JSONZip(main.get()).shouldUpdateJSONZipVersion(JSONZip.ZipType.PKG))
    }
}

/** The main screen as the landing opens it, its live channels shown and the catalogue zips downloaded. */
internal fun openLegacyMainScreen(): ActivityController<NowplayerActivity> {
    val landing = Robolectric.buildActivity(NowplayerLandingActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    idleUntil { shadowOf(landing).peekNextStartedActivity() != null }
    val main = Robolectric.buildActivity(NowplayerActivity::class.java, shadowOf(landing).nextStartedActivity).setup()
    idleUntil("the live channels") { ((main.get().findViewById(R.id.live_ch_list) as ListView?)?.adapter?.count ?: 0) > 0 }
    idleUntil("the catalogue zips") { !JSONZip(main.get()).isDownloading() }
    return main
}

/** The progress dialogs shown after the first [shown] dialogs: there is one, and none is still open. */
internal fun assertProgressClosedSince(shown: Int) {
    val progress = ShadowDialog.getShownDialogs().drop(shown).filterIsInstance<ProgressDialog>()
    assertTrue("no progress dialog was shown", progress.isNotEmpty())
    assertTrue("a progress dialog stays open", progress.none { it.isShowing })
}

/** Holds the AsyncTasks started from now on (the zip downloads among them) until [releaseTasks]. */
internal fun holdTasks(): MutableList<Runnable> {
    val held = mutableListOf<Runnable>()
    ShadowPausedAsyncTask.overrideExecutor { held += it }
    return held
}

internal fun releaseTasks(held: List<Runnable>) {
    ShadowPausedAsyncTask.reset()
    held.forEach { AsyncTask.THREAD_POOL_EXECUTOR.execute(it) }
}
