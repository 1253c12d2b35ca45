package com.bitmovin.vastclient.network

import java.io.InputStream

internal object HttpUtils {
    fun isSuccessCode(code: Int): Boolean = code in 200..299

    /** Reads the whole stream as UTF-8; a missing stream reads as "". */
    fun readStream(stream: InputStream?): String =
        stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
}
