package com.bitmovin.vastclient.internal

import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.deficiency.VmapError
import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.macro.MacroResolver
import com.bitmovin.vastclient.network.HttpFetcher2

/**
 * Calls tracking URLs after resolving their macros. Tracking failures are ignored.
 */
class VastTracker internal constructor(
    private val fetcher: HttpFetcher2,
    private val macroResolver: MacroResolver,
) {
    suspend fun track(urls: List<String>, context: MacroContext, macros: Set<Macro> = emptySet()) {
        urls.forEach { fetcher.fetch(macroResolver.resolve(it, context, macros)) }
    }

    suspend fun trackImpression(ad: Ad) = track(ad.impressionUrls, MacroContext.IMPRESSION)

    /** [event] is a VAST tracking event such as "start" or "complete". */
    suspend fun trackEvent(creative: Creative, event: String) =
        track(creative.trackingEvents[event].orEmpty(), MacroContext.TRACKING)

    suspend fun trackClick(creative: Creative) = track(creative.clickTrackingUrls, MacroContext.CLICK)

    /** Calls the error URLs with [ERRORCODE] set to the VAST error code of [error]. */
    suspend fun trackError(urls: List<String>, error: Error) =
        track(urls, MacroContext.ERROR, setOf(Macro.ErrorCode(errorCode(error))))

    private fun errorCode(error: Error): Int = when (error) {
        is Error.XmlParsingError -> 100
        is Error.VastSchemaError -> 101
        is Error.NetworkError, Error.Timeout -> 301
        Error.WrapperLimitReached -> 302
        Error.NoAds -> 303
        is VmapError -> 900
    }
}
