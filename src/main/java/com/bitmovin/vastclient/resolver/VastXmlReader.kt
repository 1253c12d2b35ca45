/*
 * Turns VAST XML into VastDocument values. Text is parsed through XmlParser.tryParse, and the root
 * must then be VAST with a version attribute. Each Ad becomes an Ad from its InLine or Wrapper
 * body, and each Creative becomes a Creative from its Linear element. Any exception raised while
 * reading ends the read as a single VastSchemaError for the whole document. Wrappers are left
 * unresolved, with adTagUri set.
 */
package com.bitmovin.vastclient.resolver

import com.bitmovin.vastclient.internal.Ad
import com.bitmovin.vastclient.internal.Creative
import com.bitmovin.vastclient.internal.MediaFile
import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok
import com.bitmovin.vastclient.internal.util.Result
import com.bitmovin.vastclient.internal.xml.XmlElement
import com.bitmovin.vastclient.parser.XmlParseException
import com.bitmovin.vastclient.parser.XmlParser
import com.bitmovin.vastclient.parser.attribute
import com.bitmovin.vastclient.parser.child
import com.bitmovin.vastclient.parser.children
import com.bitmovin.vastclient.parser.texts

/** A parsed VAST document; its ads may still be wrappers. [errorUrls] are the root Error elements. */
internal data class VastDocument(
    val version: String,
    val ads: List<Ad>,
    val errorUrls: List<String>,
)

/** Parses [xml], turning a parse failure into [Error.XmlParsingError]. */
internal fun XmlParser.tryParse(xml: String): Result<XmlElement, Error> = try {
    Ok(parse(xml))
} catch (e: XmlParseException) {
    // Only XmlParseException is caught; any other exception from parse propagates to the caller.
    Err(Error.XmlParsingError(e.message))
}

/**
 * Reads VAST documents (InLine and Wrapper ads, linear creatives) into [VastDocument].
 */
internal class VastXmlReader(private val xmlParser: XmlParser) {

    fun read(xml: String): Result<VastDocument, Error> = when (val parsed = xmlParser.tryParse(xml)) {
        is Ok -> read(parsed.value)
        is Err -> parsed
    }

    /**
     * runCatching is inline, so the return on the next line leaves read directly. A missing
     * version, a non-numeric sequence, size or bitrate, an Ad without a body, a Wrapper without a
     * URI, or a non-blank Tracking without an event all end up in getOrElse.
     */
    fun read(xmlTree: XmlElement): Result<VastDocument, Error> = runCatching {
        if (xmlTree.name != "VAST") return Err(Error.VastSchemaError("Root element is <${xmlTree.name}>, not <VAST>"))
        Ok(VastDocument(xmlTree.attribute("version"), xmlTree.children("Ad").map(::readAd), xmlTree.texts("Error")))
    }.getOrElse { Err(Error.VastSchemaError(it.message ?: it.toString())) }

    private fun readAd(e: XmlElement): Ad {
        val wrapper = e.child("Wrapper")
        // InLine is taken when present, otherwise Wrapper.
        val body = e.child("InLine") ?: wrapper ?: throw IllegalArgumentException("<Ad> has neither <InLine> nor <Wrapper>")
        return Ad(
            id = e.attributes["id"],
            sequence = e.attributes["sequence"]?.toInt(),
            adSystem = body.child("AdSystem")?.text,
            adTitle = body.child("AdTitle")?.text,
            impressionUrls = body.texts("Impression"),
            errorUrls = body.texts("Error"),
            creatives = body.child("Creatives")?.children("Creative")?.map(::readCreative).orEmpty(),
            adTagUri = wrapper?.let {
                // A blank VASTAdTagURI counts as missing and fails the whole document.
                it.child("VASTAdTagURI")?.text?.takeIf { uri -> uri.isNotBlank() }
                    ?: throw IllegalArgumentException("<Wrapper> has no <VASTAdTagURI>")
            },
        )
    }

    private fun readCreative(e: XmlElement): Creative {
        // A creative without Linear gets a null duration and skip offset, and empty media,
        // tracking and click lists.
        val linear = e.child("Linear")
        val clicks = linear?.child("VideoClicks")
        // Tracking URLs are grouped by event in document order, for example two start entries give
        // start mapped to the first URL, then the second. Blank ones are dropped before the event
        // attribute is required.
        return Creative(
            id = e.attributes["id"],
            sequence = e.attributes["sequence"]?.toInt(),
            duration = linear?.child("Duration")?.text,
            skipOffset = linear?.attributes?.get("skipoffset"),
            mediaFiles = linear?.child("MediaFiles")?.children("MediaFile")?.filter { it.text.isNotBlank() }?.map {
                // MediaFile elements with blank text are filtered out before this point, so url is
                // never blank.
                MediaFile(
                    url = it.text,
                    type = it.attributes["type"],
                    delivery = it.attributes["delivery"],
                    width = it.attributes["width"]?.toInt(),
                    height = it.attributes["height"]?.toInt(),
                    bitrate = it.attributes["bitrate"]?.toInt(),
                )
            }.orEmpty(),
            trackingEvents = linear?.child("TrackingEvents")?.children("Tracking")
                ?.filter { it.text.isNotBlank() }
                ?.groupBy({ it.attribute("event") }, { it.text }).orEmpty(),
            clickThrough = clicks?.child("ClickThrough")?.text?.takeIf { it.isNotBlank() },
            clickTrackingUrls = clicks?.texts("ClickTracking").orEmpty(),
        )
    }
}
