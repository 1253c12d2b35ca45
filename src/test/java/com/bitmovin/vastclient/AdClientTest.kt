/*
 * Runs the VAST and VMAP client on Robolectric against a local server that is started before each
 * test and stopped after it. The tests check that a wrapper chain merges into one inline ad and
 * that a document type line does not stop parsing. They also check that one broken VMAP break
 * fails alone and calls its error URL, and how URL macros are filled, encoded and kept to their
 * context.
 */
package com.bitmovin.vastclient

import com.bitmovin.vastclient.internal.AdClient
import com.bitmovin.vastclient.internal.AdClientResponse
import com.bitmovin.vastclient.internal.DEFAULT_TIMEOUT
import com.bitmovin.vastclient.internal.VastClient
import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.internal.macros.VastMacroProvider
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok
import com.bitmovin.vastclient.macro.MacroProviderFactory
import com.bitmovin.vastclient.macro.UrlMacroResolver
import com.bitmovin.vastclient.parser.XmlParser
import kotlinx.coroutines.runBlocking
import localserver.AdRoutes
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdClientTest {
    private lateinit var server: LocalServer
    /**
     * Returns the macros unchanged, so placeholders stay in URLs; this is why the expected inner
     * wrapper URL still holds [CACHEBUSTING].
     */
    private val noMacros = VastMacroProvider { macros, _ -> macros }

    private fun url(path: String) = "${server.url()}/ads.example/$path"

    @Before fun start() {
        server = LocalServer.start(0)
    }

    @After fun stop() = server.stop()

    @Test fun wrapperChainResolvesToTheInlineAdWithTheWrappersTracking() = runBlocking {
        // The cast to Ok throws when resolution fails, which fails the test, and single() requires
        // exactly one ad.
        val ad = (VastClient.create(noMacros).fetchAndResolve(url("vast/wrapper-outer.xml")) as Ok).value.ads.single()

        assertEquals("Spring sale", ad.adTitle)
        // Wrappers are listed as the URLs followed from the outer document, ending at the inline
        // one.
        assertEquals(listOf(url("vast/wrapper-inner.xml?cb=[CACHEBUSTING]"), url("vast/inline.xml")), ad.wrappers)
        // Impression URLs are gathered from all three levels, outermost first, and only the by=
        // value is compared.
        assertEquals(listOf("outer", "inner", "inline"), ad.impressionUrls.map { it.substringAfter("by=").substringBefore('&') })
        // Tracking events merge across levels: the outer wrapper and the inline ad each give a
        // start URL, and the inner wrapper gives none.
        assertEquals(listOf(url("track/start?by=outer"), url("track/start?by=inline")), ad.creatives.single().trackingEvents["start"])
        assertEquals(url("media/spring-sale-720p.mp4"), ad.creatives.single().mediaFiles.single().url)
    }

    @Test fun vastOpeningWithADocumentTypeDeclarationResolvesItsAd() = runBlocking {
        // Prepends a document type line to the inline fixture and parses the text directly instead
        // of going through fetchAndResolve.
        val xml = "<!DOCTYPE VAST>\n" + java.net.URL(url("vast/inline.xml")).readText()
        val ad = (VastClient.create(noMacros).resolve(XmlParser.create().parse(xml), DEFAULT_TIMEOUT, this) as Ok).value.ads.single()

        assertEquals("Spring sale", ad.adTitle)
    }

    @Test fun vmapBreakWhoseVastFailsToParseFailsAloneAndCallsItsErrorUrl() = runBlocking {
        val vmap = (AdClient.create(noMacros).fetchAndResolve(url("vmap/schedule.xml")) as Ok).value as AdClientResponse.Vmap
        // Maps each break id to its own VAST result so that failures can be checked break by
        // break.
        val breaks = vmap.response.adBreaks.associate { it.adBreak.breakId to it.vast }

        assertEquals("Spring sale", (breaks["preroll"] as Ok).value.ads.single().adTitle)
        assertEquals("House ad", (breaks["midroll"] as Ok).value.ads.single().adTitle)
        assertTrue((breaks["postroll"] as Err).error is Error.XmlParsingError)
        // The server routes record exactly one request: the broken break's error URL with its
        // error code.
        assertEquals(listOf("error by=to-broken code=100"), server.part(AdRoutes::class.java).tracked)
    }

    @Test fun macrosAreFilledByTheProviderEncodedAndKeptToTheirContext() {
        // Only CONTENTID gets a value; every other macro keeps what the factory gave it.
        val provider = VastMacroProvider { macros, _ ->
            macros.map { if (it.name == "CONTENTID") Macro.create(it.name, listOf("news at 8"), it.contexts) else it }.toSet()
        }
        val resolved = UrlMacroResolver(MacroProviderFactory.create(), provider).resolve(
            "http://ads.example/t?id=[CONTENTID]&cb=%5BCACHEBUSTING%5D&e=[ERRORCODE]&x=[UNKNOWN]",
            MacroContext.TRACKING,
            setOf(Macro.ErrorCode(303)),
        )

        // Spaces in the value become %20, the percent-encoded cache-busting macro becomes eight
        // digits, and [ERRORCODE] and [UNKNOWN] stay as written even though an ErrorCode(303) is
        // supplied; the resolved URL serves as the failure message.
        assertTrue(resolved, Regex("""http://ads\.example/t\?id=news%20at%208&cb=\d{8}&e=\[ERRORCODE]&x=\[UNKNOWN]""").matches(resolved))
    }
}
