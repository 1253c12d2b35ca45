package com.bitmovin.vastclient.resolver

import com.bitmovin.vastclient.internal.Ad
import com.bitmovin.vastclient.internal.Creative
import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok
import com.bitmovin.vastclient.internal.util.Result
import com.bitmovin.vastclient.macro.MacroResolver
import com.bitmovin.vastclient.network.HttpFetcher2

/** At most this many wrappers are followed from one ad to its inline ad. */
internal const val MAX_WRAPPER_DEPTH = 5

/**
 * Follows an ad's wrapper chain to its inline ads and merges the wrappers' impressions, error URLs
 * and linear tracking into them.
 */
internal class InlineAdResolver(
    private val fetcher: HttpFetcher2,
    private val vastXmlReader: VastXmlReader,
    private val macroResolver: MacroResolver,
) {
    /**
     * Resolves [ad]; a wrapper may lead to several inline ads. The error URLs of every document and
     * wrapper passed are added to [errorUrls], for the caller to call when resolution fails.
     */
    suspend fun resolve(ad: Ad, errorUrls: MutableList<String>): Result<List<Ad>, Error> =
        resolve(ad, emptyList(), errorUrls)

    private suspend fun resolve(ad: Ad, chain: List<Ad>, errorUrls: MutableList<String>): Result<List<Ad>, Error> {
        errorUrls += ad.errorUrls
        val adTagUri = ad.adTagUri ?: return Ok(listOf(chain.foldRight(ad) { wrapper, inline -> inline.merge(wrapper) }))
        if (chain.size >= MAX_WRAPPER_DEPTH) return Err(Error.WrapperLimitReached)

        val xml = when (val fetched = fetcher.fetch(macroResolver.resolve(adTagUri, MacroContext.AD_REQUEST, emptySet()))) {
            is Ok -> fetched.value
            is Err -> return fetched
        }
        val document = when (val read = vastXmlReader.read(xml)) {
            is Ok -> read.value
            is Err -> return read
        }
        errorUrls += document.errorUrls
        if (document.ads.isEmpty()) return Err(Error.NoAds)

        val inlineAds = mutableListOf<Ad>()
        for (next in document.ads) {
            when (val resolved = resolve(next, chain + ad, errorUrls)) {
                is Ok -> inlineAds += resolved.value
                is Err -> return resolved
            }
        }
        return Ok(inlineAds)
    }

    /** The wrapper's tracking comes first, and its linear tracking applies to every creative. */
    private fun Ad.merge(wrapper: Ad): Ad {
        val wrapperCreatives = wrapper.creatives
        return copy(
            impressionUrls = wrapper.impressionUrls + impressionUrls,
            errorUrls = wrapper.errorUrls + errorUrls,
            creatives = creatives.map { creative ->
                wrapperCreatives.fold(creative) { merged, outer -> merged.merge(outer) }
            },
            wrappers = listOf(wrapper.adTagUri!!) + wrappers,
        )
    }

    private fun Creative.merge(wrapper: Creative): Creative = copy(
        trackingEvents = (wrapper.trackingEvents.keys + trackingEvents.keys).associateWith {
            wrapper.trackingEvents[it].orEmpty() + trackingEvents[it].orEmpty()
        },
        clickTrackingUrls = wrapper.clickTrackingUrls + clickTrackingUrls,
    )
}
