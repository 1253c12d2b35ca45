package com.valnolio.inthegametv.flexi.domain

interface INetworkCallExecutor {
    /**
     * The response body, or null when the request fails.
     */
    suspend fun executeGet(url: String): String?

    /**
     * The Last-Modified header of a HEAD request, or null when it fails or has none.
     */
    suspend fun executeHeadAndGetLastModified(url: String): String?

    /**
     * A GET whose answer does not matter (tracking pixels).
     */
    suspend fun executeGetNoResponse(url: String)
}
