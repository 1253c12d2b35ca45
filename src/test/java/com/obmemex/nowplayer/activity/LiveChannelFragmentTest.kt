package com.obmemex.nowplayer.activity

import android.app.ProgressDialog
import android.database.DataSetObserver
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
import org.junit.Assert.assertEquals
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
        // the user comes back to the list
        assertAFailedPackageDownloadClosesItsProgressDialog(main) { main.pause().resume() }
    }

    @Test fun theListLeftWhileThePackageDownloadsTakesItsEndQuietly() {
        val main = openLegacyMainScreen()
        // the user opens the programmes
        leaveWhileThePackageDownloads(main, open = { main.pause().resume() }, leave = { main.get().targetMessageOpenVod() })
        assertFalse(JSONZip(main.get()).shouldUpdateJSONZipVersion(JSONZip.ZipType.PKG))
    }

    @Test fun theMinuteRefreshStopsWhenTheListIsLeftAfterANewerPackage() {
        val main = openLegacyMainScreen()
        // the user comes back to the list and a newer package is downloaded, which sets the list up again
        JSONZip(main.get()).clearJSONZip(JSONZip.ZipType.PKG)
        main.pause().resume()
        idleUntil("the package") { !JSONZip(main.get()).isDownloading() }
        assertTheListIsNotRefreshedOnceLeft(main)
    }

    @Test fun theMinuteRefreshStopsWhenTheListIsLeftAfterANewerGuide() {
        val main = openLegacyMainScreen()
        // a newer guide is due: the user comes back to the list, and once more while the guide downloads
        JSONZip(main.get()).clearJSONZip(JSONZip.ZipType.EPG)
        val held = mutableListOf<Runnable>()
        ShadowPausedAsyncTask.overrideExecutor { held += it }
        main.pause().resume()
        main.pause().resume()
        ShadowPausedAsyncTask.reset()
        held.forEach { AsyncTask.THREAD_POOL_EXECUTOR.execute(it) }
        idleUntil("the guide") { !JSONZip(main.get()).isDownloading() }
        assertTheListIsNotRefreshedOnceLeft(main)
    }
}

/** The user leaves the list: in the three minutes after, its programmes are not refreshed. */
private fun assertTheListIsNotRefreshedOnceLeft(main: ActivityController<NowplayerActivity>) {
    main.pause()
    var refreshes = 0
    (main.get().findViewById(R.id.live_ch_list) as ListView).adapter.registerDataSetObserver(object : DataSetObserver() {
        override fun onChanged() { refreshes++ }
    })
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
    assertEquals("refreshes of the list left", 0, refreshes)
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

/**
 * With a newer package due and the network dropped, [open] starts the package's download: it shows a progress dialog,
 * and none is still open once the download has failed.
 */
internal fun assertAFailedPackageDownloadClosesItsProgressDialog(main: ActivityController<NowplayerActivity>, open: () -> Unit) {
    JSONZip(main.get()).clearJSONZip(JSONZip.ZipType.PKG)
    System.setProperty(NMAFNetworking.SERVER_SETTING, "http://127.0.0.1:1")
    val shown = ShadowDialog.getShownDialogs().size
    open()
    shadowOf(Looper.getMainLooper()).idle()
    idleUntil("the failed download") { !JSONZip(main.get()).isDownloading() }
    val progress = ShadowDialog.getShownDialogs().drop(shown).filterIsInstance<ProgressDialog>()
    assertTrue("no progress dialog was shown", progress.isNotEmpty())
    assertTrue("a progress dialog stays open", progress.none { it.isShowing })
}

/**
 * [open] starts a newer package's download (its AsyncTasks held), [leave] takes the user elsewhere before it has come
 * (by default back to the live channels), [meanwhile] runs, and then the download runs to its end.
 */
internal fun leaveWhileThePackageDownloads(main: ActivityController<NowplayerActivity>, open: () -> Unit,
        leave: () -> Unit = { main.get().targetMessageOpenLive() }, meanwhile: () -> Unit = {}) {
    JSONZip(main.get()).clearJSONZip(JSONZip.ZipType.PKG)
    val held = mutableListOf<Runnable>()
    ShadowPausedAsyncTask.overrideExecutor { held += it }
    open()
    shadowOf(Looper.getMainLooper()).idle()
    leave()
    shadowOf(Looper.getMainLooper()).idle()
    meanwhile()
    ShadowPausedAsyncTask.reset()
    held.forEach { AsyncTask.THREAD_POOL_EXECUTOR.execute(it) }
    idleUntil("the download") { !JSONZip(main.get()).isDownloading() }
}
