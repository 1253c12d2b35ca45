package com.bitmovin.vastclient.internal

import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.util.Result
import com.bitmovin.vastclient.vmap.AdBreak

/** A VMAP document with the VAST of each ad break resolved; each break succeeds or fails alone. */
data class VmapResponse(
    val version: Double,
    val adBreaks: List<ResolvedAdBreak>,
)

/** [vast] is null when the break has no ad source. */
data class ResolvedAdBreak(
    val adBreak: AdBreak,
    val vast: Result<VastResponse, Error>?,
)
