/*
 * Serves a WebVTT thumbnail track and its sprite image from a local HttpServer. The tests check
 * that the scrubber loads the cues and cuts the right tile for a playback position, and that it
 * fails to start when the VTT file is missing.
 */
package com.obmemex.nmaf.vttscrubber

import android.graphics.Bitmap
import android.graphics.Color
import com.google.android.gms.tasks.Task
import com.sun.net.httpserver.HttpServer
import localserver.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NMAFVttScrubberTest {
    private lateinit var server: HttpServer
    private val base get() = "http://127.0.0.1:${server.address.port}/thumbs"

    @Before fun serve() {
        // a 20x10 sprite: left half red, right half blue
        val sprite = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)
        for (x in 0 until 20) for (y in 0 until 10) sprite.setPixel(x, y, if (x < 10) Color.RED else Color.BLUE)
        val png = ByteArrayOutputStream().also { sprite.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Two cues with CRLF line ends: 0 to 5 s shows the left 10x10 tile and 5 to 10 s the right
        // one, and the image path is relative to the VTT file.
        val vtt = "WEBVTT\r\n\r\n00:00:00.000 --> 00:00:05.000\r\nsprite.png#xywh=0,0,10,10\r\n\r\n" +
            "00:00:05.000 --> 00:00:10.000\r\nsprite.png#xywh=10,0,10,10\r\n"
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Only the two fixture paths answer; anything else gets 404.
        server.createContext("/thumbs/") { ex ->
            val body = when (ex.requestURI.path) {
                "/thumbs/t.vtt" -> vtt.toByteArray()
                "/thumbs/sprite.png" -> png
                else -> null
            }
            // A length of -1 sends headers with no body, which is used for the 404.
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { ex.responseBody.write(it) }
            ex.close()
        }
        server.start()
    }

    @After fun stop() = server.stop(0)

    /**
     * Waits through idleUntil until the task completes, then returns it for checking.
     */
    private fun <T> await(task: Task<T>): Task<T> = task.also { idleUntil("the task") { it.isComplete } }

    @Test fun loadsCuesAndCutsTheThumbnailOfEachPosition() {
        val scrubber = NMAFVttScrubber("$base/t.vtt")
        assertTrue(await(scrubber.start()).isSuccessful)
        // 1000 ms falls in the first cue, so the tile is 10 pixels wide and red.
        val first = scrubber.getImage(1_000)!!
        assertEquals(10, first.width)
        assertEquals(Color.RED, first.getPixel(5, 5))
        // 7000 ms falls in the second cue, which gives the blue tile.
        assertEquals(Color.BLUE, scrubber.getImage(7_000)!!.getPixel(5, 5))
        // the last cue runs to the end of the stream
        assertEquals(Color.BLUE, scrubber.getImage(3_600_000)!!.getPixel(0, 0))
    }

    @Test fun aMissingVttFileFailsTheStart() {
        val scrubber = NMAFVttScrubber("$base/missing.vtt")
        val task = await(scrubber.start())
        assertTrue(!task.isSuccessful)
        // After a failed start, no image is available.
        assertNull(scrubber.getImage(0))
    }
}
