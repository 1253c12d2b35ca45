package com.bitmovin.vastclient.internal

/** What an ad URL led to: a VAST document or a VMAP document, resolved. */
sealed class AdClientResponse {
    data class Vast(val response: VastResponse) : AdClientResponse()

    data class Vmap(val response: VmapResponse) : AdClientResponse()
}
