package com.valnolio.inthegametv

import android.os.Looper
import androidx.media3.exoplayer.ExoPlayer
import org.robolectric.RuntimeEnvironment
import com.valnolio.inthegametv.integration.ITGMedia3PlayerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ITGPlayerAdapterTest {

    @Test fun overlayFollowsThePlayerThroughItsAdapter() {
        val context = RuntimeEnvironment.getApplication()
        val player = ExoPlayer.Builder(context).build()
        val overlay = ITGOverlayView(context)
        val adapter = ITGMedia3PlayerAdapter(null)
        overlay.attach(adapter)
        adapter.onPlayerReady(player)

        player.seekTo(5_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(5_000L, overlay.currentTimeMs)

        adapter.onPlayerReleased()
        player.seekTo(9_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(5_000L, overlay.currentTimeMs)
        assertFalse(overlay.isVideoPlaying)
        player.release()
    }
}
