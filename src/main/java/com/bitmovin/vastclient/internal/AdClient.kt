package com.bitmovin.vastclient.internal

import com.bitmovin.vastclient.resolver.AdClientImpl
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
import com.bitmovin.vastclient.vmap.VmapParser
import kotlin.time.Duration

interface AdClient {

    val vastClient: VastClient

    val tracker: VastTracker

    /**
     * Fetches ad tag / VAST xml from a URL. Resolves all VAST wrappers by
     * fetching them.
     * This method fetches a VMAP document that contains one VAST document.
     * The reference to the VAST document then gets fetched and resolved.
     *
     * @param url url to a VAST or VMAP document
     * @param timeout time after which the fetching should fail
     * @returns A [Result] that can be either of failure or success
     * @throws CancellationException when a coroutine context is cancelled
     */
    suspend fun fetchAndResolve(
        url: String,
        timeout: Duration = DEFAULT_TIMEOUT,
    ): Result<AdClientResponse, Error>

    /**
     * Resolve a VMAP document with the given already fetched xml tree.
     * This method assumes there is one VAST document referenced in the VMAP document
     * that will be fetched and resolved.
     *
     * @param xmlElement fetched xml with conent of a VMAP document that references a VAST document
     * @returns A [Result] that can be either of failure or success
     * @throws CancellationException when a coroutine context is cancelled
     */
    suspend fun resolveVmap(
        xmlElement: XmlElement,
    ): Result<VmapResponse, Error>

    /**
     * Fetches ad tag / VMAP xml from a URL.
     *
     * @param url url to a VMAP document
     * @returns The xml element wrapper
     * @throws CancellationException when a coroutine context is cancelled
     */
    suspend fun fetchXml(
        url: String,
    ): Result<XmlElement, Error>

    companion object {

        // Each call builds a fresh object graph; nothing is shared between clients created
        // separately.
        fun create(vastMacroProvider: VastMacroProvider): AdClient {
            // This one XmlParser is shared by the VAST reader, the VMAP parser, VastResolver and
            // AdClientImpl, so all of them parse XML the same way.
            val xmlParser = XmlParser.create()
            val vastXmlReader = VastXmlReader(xmlParser)
            val vmapParser = VmapParser(xmlParser)
            // This single fetcher is shared by tracking, inline resolution, wrapper resolution and
            // VMAP fetching.
            val httpFetcher = HttpFetcher2()
            val macroResolver = MacroProviderFactory.create()
            // Combines the factory's macro provider with the caller's VastMacroProvider; every URL
            // fetched or tracked goes through this one resolver.
            val urlMacroResolver = UrlMacroResolver(macroResolver, vastMacroProvider)
            val adTrackerBuilder = AdTrackerBuilder(httpFetcher, urlMacroResolver)
            // Must exist before AdResponseMapper, which takes it as its only dependency.
            val inlineAdResolver = InlineAdResolver(httpFetcher, vastXmlReader, urlMacroResolver)
            val adResponseMapper = AdResponseMapper(inlineAdResolver)
            // Built from the same reader, fetcher, macro resolver and tracker builder as
            // AdClientImpl, so VAST documents referenced from VMAP resolve exactly as with a
            // standalone VastClient.
            val vastResolver = VastResolver(
                xmlReader = vastXmlReader,
                macroResolver = urlMacroResolver,
                fetcher = httpFetcher,
                adResponseMapper = adResponseMapper,
                adTrackerBuilder = adTrackerBuilder,
                xmlParser = xmlParser,
            )
            return AdClientImpl(
                vmapParser = vmapParser,
                fetcher = httpFetcher,
                macroResolver = urlMacroResolver,
                adTrackerBuilder = adTrackerBuilder,
                vastResolver = vastResolver,
                xmlParser = xmlParser
            )
        }
    }
}
