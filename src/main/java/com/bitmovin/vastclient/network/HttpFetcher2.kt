package com.bitmovin.vastclient.network

import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.util.Result

/**
 * The fetcher shared by the clients: one GET per call, to the URL given with the call.
 */
internal class HttpFetcher2 {
    suspend fun fetch(url: String): Result<String, Error> = HttpFetcher(url).fetch()
}
