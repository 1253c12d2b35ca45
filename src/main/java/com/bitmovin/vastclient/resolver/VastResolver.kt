/*
 * Resolves VAST in two stages. fetchAndResolve fetches and parses a URL within the timeout.
 * resolve then reads the tree and maps its ads through adResponseMapper, which follows wrappers.
 * Error URLs from the root and from every wrapper passed are gathered in one list. They are called
 * with the error's VAST code only when resolution fails, in a scope the caller supplies.
 */
package com.bitmovin.vastclient.resolver

import com.bitmovin.vastclient.internal.VastClient
import com.bitmovin.vastclient.internal.VastResponse
import com.bitmovin.vastclient.internal.VastTracker
import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok
import com.bitmovin.vastclient.internal.util.Result
import com.bitmovin.vastclient.internal.xml.XmlElement
import com.bitmovin.vastclient.macro.MacroResolver
import com.bitmovin.vastclient.network.HttpFetcher2
import com.bitmovin.vastclient.parser.XmlParser
import kotlin.time.Duration
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Fetches a VAST document, follows the wrappers of its ads and calls the collected error URLs when
 * that fails.
 */
internal class VastResolver(
    private val xmlReader: VastXmlReader,
    private val macroResolver: MacroResolver,
    private val fetcher: HttpFetcher2,
    private val adResponseMapper: AdResponseMapper,
    adTrackerBuilder: AdTrackerBuilder,
    private val xmlParser: XmlParser,
) : VastClient {

    override val vastTracker: VastTracker = adTrackerBuilder.build()

    override suspend fun fetchAndResolve(url: String, timeout: Duration): Result<VastResponse, Error> = coroutineScope {
        val start = TimeSource.Monotonic.markNow()
        // Fetch and parse failures return before any error URL is known, so they trigger no error
        // tracking.
        val fetched = withTimeoutOrNull(timeout) {
            fetcher.fetch(macroResolver.resolve(url, MacroContext.AD_REQUEST, emptySet()))
        } ?: Err(Error.Timeout)
        val xml = when (fetched) {
            is Ok -> fetched.value
            is Err -> return@coroutineScope fetched
        }
        val xmlTree = when (val parsed = xmlParser.tryParse(xml)) {
            is Ok -> parsed.value
            is Err -> return@coroutineScope parsed
        }
        // Resolution is bounded by the remaining time, not by the original timeout.
        resolve(xmlTree, timeout - start.elapsedNow(), this)
    }

    override suspend fun resolve(
        xmlTree: XmlElement,
        timeout: Duration,
        errorTrackingCoroutineScope: CoroutineScope,
    ): Result<VastResponse, Error> {
        val errorUrls = mutableListOf<String>()
        // errorUrls is filled inside the timed block, so URLs gathered before a timeout are still
        // called.
        val result = withTimeoutOrNull<Result<VastResponse, Error>>(timeout) {
            when (val read = xmlReader.read(xmlTree)) {
                is Ok -> {
                    errorUrls += read.value.errorUrls
                    adResponseMapper.map(read.value, errorUrls)
                }
                is Err -> read
            }
        } ?: Err(Error.Timeout)
        if (result is Err && errorUrls.isNotEmpty()) {
            // Launched in the caller's scope, so resolve returns without waiting. For example, a
            // failed wrapper fetch yields NetworkError, which is sent as code 301.
            errorTrackingCoroutineScope.launch { vastTracker.trackError(errorUrls, result.error) }
        }
        return result
    }
}
