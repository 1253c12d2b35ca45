/*
 * Performs one GET request on the IO dispatcher and wraps the outcome in a Result: the body on a
 * success code, otherwise a NetworkError carrying the error body and status.
 */
package com.bitmovin.vastclient.network

import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok
import com.bitmovin.vastclient.internal.util.Result
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * HttpFetcher fetches a resource over HTTP and returns the result as a String.
 *
 * @param url The URL to fetch the resource from.
 */
internal class HttpFetcher(private val url: String) : Fetcher {
    override suspend fun fetch(): Result<String, Error> = withContext(Dispatchers.IO) {
        var urlConnection: HttpURLConnection? = null
        try {
            val url = URL(url)
            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.apply {
                requestMethod = "GET"
            }

            // HttpUtils.isSuccessCode on this code decides which stream is read.
            val responseCode = urlConnection.responseCode

            return@withContext if (HttpUtils.isSuccessCode(responseCode)) {
                val result = HttpUtils.readStream(urlConnection.inputStream)
                Ok(result)
            } else {
                val errorMessage = HttpUtils.readStream(urlConnection.errorStream)
                Err(Error.NetworkError(errorMessage, responseCode))
            }
        } catch (e: IOException) {
            // MalformedURLException is also an IOException, so a malformed URL string ends up here
            // too, with 0 in place of an HTTP status.
            return@withContext Err(Error.NetworkError(e.message ?: "Unknown error", 0))
        }
        finally {
            // Runs on every path after the stream has been read, releasing the connection.
            urlConnection?.disconnect()
        }
    }
}
