package com.bitmovin.vastclient.network

import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.util.Result

internal interface Fetcher {
    /** Returns the body of the resource, or the reason it could not be fetched. */
    suspend fun fetch(): Result<String, Error>
}
