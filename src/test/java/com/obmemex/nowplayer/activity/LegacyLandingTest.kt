/*
 * Robolectric tests of the legacy start against the local server. Each test runs the landing
 * activity, advances the main looper three seconds, and builds the main screen from the very
 * intent the landing started. The first test follows that screen to its live channel list and the
 * guide's current programme. The second holds the main screen's AsyncTasks while it is paused and
 * stopped, and releases them only afterwards, then checks that the list still fills once the
 * screen restarts.
 */
package com.obmemex.nowplayer.activity

import android.os.AsyncTask
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.app.NowPlayerApplication
import java.time.Duration
import java.time.LocalTime
import localserver.LegacyRoutes
import localserver.ServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPausedAsyncTask

/** The earlier app version's start: landing, config check, then the main screen's live channel list from the catalogue zips. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NowPlayerApplication::class)
class LegacyLandingTest {
    @get:Rule val local = ServerRule()
    private val server get() = local.server

    @Test fun landingOpensTheMainScreenWithTheLiveChannels() {
        val landing = Robolectric.buildActivity(NowplayerLandingActivity::class.java).setup().get()
        // idleFor moves the paused main looper's clock forward, so posts the landing delayed by up
        // to three seconds run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        idleUntil { shadowOf(landing).peekNextStartedActivity() != null }
        val next = shadowOf(landing).nextStartedActivity
        assertEquals(NowplayerActivity::class.java.name, next.component!!.className)
        assertTrue(landing.isFinishing)
        // The landing's open is seen on the server side as a pixel page request naming
        // AndroidAppHKOpen.
        idleUntil { server.part(LegacyRoutes::class.java).pixelPages().contains("AndroidAppHKOpen") }

        val main = Robolectric.buildActivity(NowplayerActivity::class.java, next).setup().get()
        // The nullable cast and the fallback to 0 let the wait poll a screen whose list is not
        // inflated yet or has no adapter.
        idleUntil { ((main.findViewById(R.id.live_ch_list) as ListView?)?.adapter?.count ?: 0) > 0 }
        val list = main.findViewById(R.id.live_ch_list) as ListView
        // Each row is built fresh through getView with no view to reuse, so headers and channel
        // rows can be told apart by their own views.
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) as android.view.View }
        // genres with live channels, each followed by its live channels; the channel off air is left out
        assertEquals(5, rows.size)
        // Row 0 is a genre header; row 3 is the next header, after two News channels.
        assertEquals("News", rows[0].findViewById<TextView>(R.id.header)!!.text.toString())
        assertEquals("Entertainment", rows[3].findViewById<TextView>(R.id.header)!!.text.toString())
        // the guide names the programme on air now
        idleUntil { list.adapter.getView(1, null, list).findViewById<TextView>(R.id.programTitle)!!.text.isNotEmpty() }
        val hour = LocalTime.now().hour
        // The expected title is chosen by six-hour block: at hour 14, 14 / 6 = 2 gives Afternoon
        // Desk, and hours 0 to 5 give Overnight News. Row 1 is the first channel under the News
        // header.
        val onAir = listOf("Overnight News", "Morning Report", "Afternoon Desk", "Evening Headlines")[hour / 6]
        assertEquals(onAir, list.adapter.getView(1, null, list).findViewById<TextView>(R.id.programTitle)!!.text.toString())
    }

    @Test fun theMainScreenLeftWhileItsConfigLoadsShowsTheLiveChannelsOnReturn() {
        val landing = Robolectric.buildActivity(NowplayerLandingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        idleUntil { shadowOf(landing).peekNextStartedActivity() != null }
        // the user leaves the main screen (the home key) before its config has loaded, then comes back
        val held = mutableListOf<Runnable>()
        // From here AsyncTasks are queued in held instead of run, so the config load cannot finish
        // before the screen is paused and stopped.
        ShadowPausedAsyncTask.overrideExecutor { held += it }
        val main = Robolectric.buildActivity(NowplayerActivity::class.java, shadowOf(landing).nextStartedActivity).setup()
        main.pause().stop()
        // The default executor is put back before the held tasks run on the real thread pool,
        // which happens while the screen is still stopped.
        ShadowPausedAsyncTask.reset()
        held.forEach { AsyncTask.THREAD_POOL_EXECUTOR.execute(it) }
        // Restart and resume stand for the user's return to the screen.
        main.restart().resume()
        idleUntil("the live channels") { ((main.get().findViewById(R.id.live_ch_list) as ListView?)?.adapter?.count ?: 0) > 0 }
    }
}
