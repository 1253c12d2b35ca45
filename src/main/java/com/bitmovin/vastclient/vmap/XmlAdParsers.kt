/*
 * Builds the Vmap model's AdBreak and Extension values from XML elements, one element at a time.
 * parseAdBreak reads the break's attributes and tracking URLs, and passes any vmap:AdSource child
 * to parseAdSource.
 */
package com.bitmovin.vastclient.vmap

import com.bitmovin.vastclient.internal.xml.XmlElement
import com.bitmovin.vastclient.parser.attribute
import com.bitmovin.vastclient.parser.child
import com.bitmovin.vastclient.parser.children

/**
 * Tracking elements with blank text are dropped before grouping by event, so an event whose URLs
 * are all blank gets no key.
 */
internal object XmlAdParsers {
    /** Throws when timeOffset or breakType is missing; VmapParser turns that into VmapParsingError. */
    fun parseAdBreak(e: XmlElement): AdBreak = AdBreak(
        timeOffset = e.attribute("timeOffset"),
        breakType = e.attribute("breakType"),
        breakId = e.attributes["breakId"],
        adSource = e.child("vmap:AdSource")?.let(::parseAdSource),
        trackingEvents = e.children("vmap:TrackingEvents")
            .flatMap { it.children("vmap:Tracking") }
            .filter { it.text.isNotBlank() }
            .groupBy({ it.attribute("event") }, { it.text }),
    )

    /**
     * The Extensions element's children are kept unchanged, so extension content of any schema
     * reaches the caller as XmlElement trees.
     */
    fun parseExtension(e: XmlElement): Extension = Extension(e.children)

    /**
     * A missing attribute gives null. An allowMultipleAds or followRedirects value other than
     * exactly "true" or "false" makes toBooleanStrict throw. A blank AdTagURI counts as absent.
     */
    private fun parseAdSource(e: XmlElement) = AdSource(
        id = e.attributes["id"],
        allowMultipleAds = e.attributes["allowMultipleAds"]?.toBooleanStrict(),
        followRedirects = e.attributes["followRedirects"]?.toBooleanStrict(),
        adTagUri = e.child("vmap:AdTagURI")?.text?.takeIf { it.isNotBlank() },
        // The VAST document given inline is the single child of vmap:VASTAdData.
        vastAdData = e.child("vmap:VASTAdData")?.children?.firstOrNull(),
    )
}
