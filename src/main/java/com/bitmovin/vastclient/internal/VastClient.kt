package com.bitmovin.vastclient.internal

import com.bitmovin.vastclient.resolver.AdResponseMapper
import com.bitmovin.vastclient.resolver.AdTrackerBuilder
import com.bitmovin.vastclient.resolver.InlineAdResolver
import com.bitmovin.vastclient.resolver.VastResolver
import com.bitmovin.vastclient.resolver.VastXmlReader
import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.macros.VastMacroProvider
import com.bitmovin.vastclient.internal.util.Result
import com.bitmovin.vastclient.internal.xml.XmlElement
import com.bitmovin.vastclient.macro.MacroProviderFactory
import com.bitmovin.vastclient.macro.UrlMacroResolver
import com.bitmovin.vastclient.network.HttpFetcher2
import com.bitmovin.vastclient.parser.XmlParser
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope

interface VastClient {

    val vastTracker: VastTracker

    /**
     * Fetches ad tag / VAST xml from a URL. Resolves all VAST wrappers by
     * fetching them.
     *
     * @param url url to a VAST document
     * @param timeout time after which the fetching should fail
     * @returns A [Result] that can be either of failure or success
     * @throws CancellationException when a coroutine context is cancelled
     */
    suspend fun fetchAndResolve(
        url: String,
        timeout: Duration = DEFAULT_TIMEOUT,
    ): Result<VastResponse, Error>

    /**
     * Resolve a VAST document with the given already fetched xml tree.
     *
     * @param xmlTree fetched xml with conent of a VAST document
     * @param timeout time after which the fetching of the wrapper resolvers should fail
     * @param errorTrackingCoroutineScope when a error event occurs, the error url should be called. This is done with the provided scope from the consumer.
     * @returns A [Result] that can be either of failure or success
     * @throws CancellationException when a coroutine context is cancelled
     */
    suspend fun resolve(
        xmlTree: XmlElement,
        timeout: Duration,
        errorTrackingCoroutineScope: CoroutineScope,
    ): Result<VastResponse, Error>

    companion object {

        fun create(
            vastMacroProvider: VastMacroProvider
        ): VastClient {
            // This builds the same graph as AdClient.create without the VMAP parser. Each call
            // creates new instances, and nothing is shared with other clients.
            val xmlParser = XmlParser.create()
            val vastXmlReader = VastXmlReader(xmlParser)
            val httpFetcher = HttpFetcher2()
            val macroResolverProvider = MacroProviderFactory.create()
            // Wraps the factory's macro provider together with the caller's VastMacroProvider;
            // inline resolution, tracking and wrapper resolution all share this instance.
            val simpleMacroProvider = UrlMacroResolver(macroResolverProvider, vastMacroProvider)
            val inlineAdResolver = InlineAdResolver(httpFetcher, vastXmlReader, simpleMacroProvider)
            val adTrackerBuilder = AdTrackerBuilder(httpFetcher, simpleMacroProvider)
            // Depends on inlineAdResolver, so it is created after it.
            val adResponseMapper = AdResponseMapper(inlineAdResolver)
            // VastResolver is returned directly as the VastClient, so wrapper resolution and
            // response mapping run inside it with the shared parser and fetcher.
            return VastResolver(
                xmlReader = vastXmlReader,
                macroResolver = simpleMacroProvider,
                fetcher = httpFetcher,
                adResponseMapper = adResponseMapper,
                adTrackerBuilder = adTrackerBuilder,
                xmlParser = xmlParser
            )
        }
    }
}
