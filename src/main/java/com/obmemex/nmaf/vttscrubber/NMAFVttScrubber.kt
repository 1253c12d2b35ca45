package com.obmemex.nmaf.vttscrubber

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/** VTT Scrubber
 * This class is used to allow the fetching of VTT thumbnails from an arbitrary Native VTT Thumbnails file.
 * @param vttFile a String for the file URI
 * */
open class NMAFVttScrubber(val vttFile: String) {

    private class CueRecord(timeString: String, url: String) {
        var from = 0
        var to = 0
        var imageUrl: String
        var rect: Rect

        init {
            val i = timeString.indexOf("-->").takeIf { it != -1} ?: throw IllegalArgumentException("Invalid format: timeString")
            timeString
                .substring(0, i).trim()
                .let { from = getTimeMsec(it) }
            timeString
                .substring(i + 3).trim()
                .let { to = getTimeMsec(it) }
            if (!url.contains("#xywh=")) { throw IllegalArgumentException("Invalid format: url") }
            val j = url.indexOf("#xywh=")
            imageUrl = url.substring(0, j)
            rect = Rect().apply {
                left = url.substring(j + 6)
                    .split(",")
                    .map { it.toInt() }
                    .let { it[0] }
                top = url.substring(j + 6)
                    .split(",")
                    .map { it.toInt() }
                    .let { it[1] }
                right = left + 
                    url.substring(j + 6)
                    .split(",")
                    .map { it.toInt() }
                    .let { it[2] }
                bottom = top + 
                    url.substring(j + 6)
                    .split(",")
                    .map { it.toInt() }
                    .let { it[3] }
            }
        }

        /**
         * Retrieves time in milliseconds from a string.
         *
         * @param timeString A string in the format "hh:mm:ss.fff".
         *
         * @return An integer representing the time in milliseconds.
         */
        private fun getTimeMsec(timeString: String): Int {
            var intMsec = 0
            var multiplier = 0
            timeString
                .split(":")
                .reversed()
                .forEach {
                    when(multiplier) {
                        0 -> {
                            it.split(".")
                                .let {
                                    intMsec += (it[0].toInt() * 1000 + it[1].toInt())
                                    multiplier = 1000
                                }
                        }
                        else -> {
                            intMsec += (it.toInt() * multiplier)
                        }
                    }
                    multiplier *= 60
                }
            return intMsec
        }


        /**
         * Returns true if the given position is within this cue's time range
         * @param pos Position in milliseconds
         * */
        fun isWithinPosition(pos: Int): Boolean {
            return pos in from..<to
        }

        override fun toString(): String {
            return "${this::class.java.simpleName} { from=$from to=$to rect=$rect imageUrl=$imageUrl }"
        }
    }

    private val imageMap = mutableMapOf<String, Bitmap?>()
    private var cues = mutableListOf<CueRecord>()
    private var lastCue: CueRecord? = null
    private var lastBitmap: Bitmap? = null

    /**
     * Starts the NmafVttScrubber object.
     *
     * This function fetches the VTT thumbnails, frames and positions ahead-of-time
     *
     * @return A Task<Void> that completes when the NmafVttScrubber object has finished loading.
     */
    fun start(): Task<Void?> {
        val taskSource = TaskCompletionSource<Void?>()

        this.downloadFile(vttFile).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                try {
                    parseVtt(task.result)
                } catch (e: RuntimeException) {
                    taskSource.setException(e)
                    return@addOnCompleteListener
                }
                preloadImages().addOnCompleteListener {
                    taskSource.setResult(null)
                }
            } else {
                taskSource.setException(task.exception!!)
            }
        }

        return taskSource.task
    }


    /** Gets image at position in stream, returns null if no image exists.
     * @param pos the position of the current video in milliseconds
     * */
    fun getImage(pos: Int): Bitmap? {
        val record = cues.firstOrNull { it.isWithinPosition(pos) }
        return if (record == null) { null }
        else if (lastCue == record) { lastBitmap }
        else {
            val subBitmap = this.imageMap[record.imageUrl]?.let {
                Bitmap.createBitmap(
                    it,
                    record.rect.left,
                    record.rect.top,
                    record.rect.width(),
                    record.rect.height(),
                )
            } ?: return null

            lastCue = record
            lastBitmap = subBitmap

            subBitmap
        }
    }

    /**
     * Parses a VTT byteArray into its respective cues.
     *
     * @param byteArray A ByteArray representing the VTT file.
     */
    private fun parseVtt(byteArray: ByteArray) {
        val vttArray = String(byteArray, Charsets.UTF_8)
            .replace("\r", "")
            .split("\n")

        if (vttArray[0] == "WEBVTT") {
            var i = 1
            while (i < vttArray.size) {
                // a timing line is followed by its image line, which is consumed together with it
                if (vttArray[i].contains("-->") && i + 1 < vttArray.size) {
                    cues.add(CueRecord(vttArray[i], vttArray[++i]))
                }
                i++
            }
        }

        cues.lastOrNull()?.to = Int.MAX_VALUE
    }

    /**
     * Downloads a file from the given URL.
     *
     * @param url The URL of the file to download.
     *
     * @return A Task<ByteArray> that completes with the downloaded file data.
     */
    private fun downloadFile(url: String) : Task<ByteArray> {
        val taskSource = TaskCompletionSource<ByteArray>()

        Thread {
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                try {
                    val responseCode = conn.responseCode
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        val inputStream: InputStream = conn.inputStream
                        val buffer = inputStream.use { it.readBytes() }
                        taskSource.setResult(buffer)
                    } else {
                        conn.errorStream?.close()
                        taskSource.setException(IOException("HTTP Status code $responseCode"))
                    }
                } finally {
                    conn.disconnect()
                }
            } catch (e: IOException) {
                taskSource.setException(e)
            }
        }.start()

        return taskSource.task
    }

    /**
     * Preloads all the images associated with this NmafVttScrubber object.
     *
     * This function fetches and decodes the images from their URLs, storing them in imageMap.
     *
     * @return A Task<Void> that completes when all images have been preloaded.
     */
    private fun preloadImages() : Task<Void?> {
        val taskSource = TaskCompletionSource<Void?>()

        Thread {
            val baseUrl = vttFile.substring(0, vttFile.lastIndexOf('/'))
            val imageUrls = cues.map { it.imageUrl }.distinct()
            for (imageUrl in imageUrls) {
                try {
                    val imageStream = URL("$baseUrl/$imageUrl").openStream()

                    imageMap[imageUrl] = BitmapFactory.decodeStream(imageStream)

                    imageStream.close()
                    Log.i(imageStream::class.java.simpleName, "preloadImage($imageUrl) success")
                } catch (e: IOException) {
                    imageMap[imageUrl] = null
                    Log.i(taskSource::class.java.simpleName, "preloadImage($imageUrl) failed: $e")
                }
            }
            taskSource.setResult(null)
        }.start()


        return taskSource.task
    }
}
