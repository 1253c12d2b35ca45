/*
 * Fetches an ad URL, parses it into an XML tree and dispatches on the root element. A vmap:VMAP
 * root goes through VmapReader, with each ad break's VAST resolved by vastResolver; any other root
 * is resolved as VAST directly. The timeout bounds the fetch, and whatever time is left goes to
 * the resolution that follows. Failures come back as Err values, and a failed fetch or parse ends
 * the call before resolution.
 */
package com.bitmovin.vastclient.resolver

import com.bitmovin.vastclient.internal.AdClient
import com.bitmovin.vastclient.internal.AdClientResponse
import com.bitmovin.vastclient.internal.DEFAULT_TIMEOUT
import com.bitmovin.vastclient.internal.ResolvedAdBreak
import com.bitmovin.vastclient.internal.VastClient
import com.bitmovin.vastclient.internal.VastTracker
import com.bitmovin.vastclient.internal.VmapResponse
import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok
import com.bitmovin.vastclient.internal.util.Result
import com.bitmovin.vastclient.internal.util.map
import com.bitmovin.vastclient.internal.xml.XmlElement
import com.bitmovin.vastclient.macro.MacroResolver
import com.bitmovin.vastclient.network.HttpFetcher2
import com.bitmovin.vastclient.parser.XmlParser
import com.bitmovin.vastclient.vmap.VmapReader
import kotlin.time.Duration
import kotlin.time.TimeSource
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Fetches an ad URL that leads to a VAST or a VMAP document and resolves it; the VAST of each VMAP
 * ad break is resolved by [vastResolver].
 */
internal class AdClientImpl(
    private val vmapParser: VmapReader,
    private val fetcher: HttpFetcher2,
    private val macroResolver: MacroResolver,
    adTrackerBuilder: AdTrackerBuilder,
    private val vastResolver: VastResolver,
    private val xmlParser: XmlParser,
) : AdClient {

    override val vastClient: VastClient get() = vastResolver

    override val tracker: VastTracker = adTrackerBuilder.build()

    override suspend fun fetchAndResolve(url: String, timeout: Duration): Result<AdClientResponse, Error> = coroutineScope {
        val start = TimeSource.Monotonic.markNow()
        // withTimeoutOrNull gives null when time runs out, and that null becomes Error.Timeout.
        val xmlTree = when (val fetched = withTimeoutOrNull(timeout) { fetchXml(url) } ?: Err(Error.Timeout)) {
            is Ok -> fetched.value
            is Err -> return@coroutineScope fetched
        }
        // Example: with a 10 s timeout and a 3 s fetch, resolution gets about 7 s.
        val remaining = timeout - start.elapsedNow()
        // The name is compared as written, so a root counts as VMAP only with exactly this prefix.
        if (xmlTree.name == "vmap:VMAP") {
            resolveVmap(xmlTree, remaining).map { AdClientResponse.Vmap(it) }
        } else {
            // Error tracking is launched in this coroutineScope, so the call returns only after
            // those tracking requests finish.
            vastResolver.resolve(xmlTree, remaining, this).map { AdClientResponse.Vast(it) }
        }
    }

    /**
     * Without a caller deadline, each break gets DEFAULT_TIMEOUT.
     */
    override suspend fun resolveVmap(xmlElement: XmlElement): Result<VmapResponse, Error> =
        resolveVmap(xmlElement, DEFAULT_TIMEOUT)

    /** Each ad break's VAST (given inline or by ad tag URL) is resolved within [timeout] on its own. */
    private suspend fun resolveVmap(xmlElement: XmlElement, timeout: Duration): Result<VmapResponse, Error> = coroutineScope {
        val vmap = when (val parsed = vmapParser.parse(xmlElement)) {
            is Ok -> parsed.value
            is Err -> return@coroutineScope parsed
        }
        // Breaks are resolved one after another. Each break gets the whole remaining timeout, not
        // a share of it, and a failed break leaves the others as they are.
        val adBreaks = vmap.adBreaks.map { adBreak ->
            val source = adBreak.adSource
            val vast = when {
                source?.vastAdData != null -> vastResolver.resolve(source.vastAdData, timeout, this)
                source?.adTagUri != null -> vastResolver.fetchAndResolve(source.adTagUri, timeout)
                else -> null
            }
            ResolvedAdBreak(adBreak, vast)
        }
        Ok(VmapResponse(vmap.version, adBreaks))
    }

    /**
     * AD_REQUEST macros are resolved before the GET, and a parse failure becomes
     * Error.XmlParsingError.
     */
    override suspend fun fetchXml(url: String): Result<XmlElement, Error> =
        when (val fetched = fetcher.fetch(macroResolver.resolve(url, MacroContext.AD_REQUEST, emptySet()))) {
            is Ok -> xmlParser.tryParse(fetched.value)
            is Err -> fetched
        }
}
