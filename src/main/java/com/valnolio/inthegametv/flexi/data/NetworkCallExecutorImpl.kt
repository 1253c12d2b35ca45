/*
 * Makes HTTP calls with HttpURLConnection on the IO dispatcher, each with a 10 second connect and
 * read timeout. Any exception, or a status outside 200–299, gives null instead of throwing, and
 * the connection is disconnected in every case.
 */
package com.valnolio.inthegametv.flexi.data

import com.valnolio.inthegametv.flexi.domain.INetworkCallExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

class NetworkCallExecutorImpl : INetworkCallExecutor {

    override suspend fun executeGet(url: String): String? =
        request(url, "GET", null)

    override suspend fun executeHeadAndGetLastModified(url: String): String? = withContext(Dispatchers.IO) {
        try {
            val connection = open(url, "HEAD")
            try {
                // Only the Last-Modified header is read; a missing header also gives null.
                if (connection.responseCode in 200..299) connection.getHeaderField("Last-Modified") else null
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override suspend fun executeGetNoResponse(url: String) {
        // The body is read and dropped.
        request(url, "GET", null)
    }

    /**
     * Sends a JSON body; returns the answer's body, or null when the request fails.
     */
    suspend fun executePost(url: String, json: String): String? =
        request(url, "POST", json)

    private suspend fun request(url: String, method: String, json: String?): String? = withContext(Dispatchers.IO) {
        try {
            val connection = open(url, method)
            try {
                // The JSON is written as UTF-8 before the status is read, since reading
                // responseCode sends the request.
                if (json != null) {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(json.toByteArray()) }
                }
                // For a failing status the error body is not read.
                if (connection.responseCode in 200..299) {
                    connection.inputStream.bufferedReader().use { it.readText() }
                } else {
                    null
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Only sets up the connection; the request goes out when the output stream or responseCode is
     * first used.
     */
    private fun open(url: String, method: String): HttpURLConnection =
        (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
        }

    companion object {
        private const val TIMEOUT_MS = 10_000
    }
}
