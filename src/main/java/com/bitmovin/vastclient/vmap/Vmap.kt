package com.bitmovin.vastclient.vmap

import com.bitmovin.vastclient.internal.xml.XmlElement

/** A parsed VMAP document. */
data class Vmap(
    val version: Double,
    val adBreaks: List<AdBreak>,
    val extensions: List<Extension>,
)

/**
 * One vmap:AdBreak. [timeOffset] is "start", "end", "hh:mm:ss[.mmm]", "n%" or "#n";
 * [trackingEvents] maps an event ("breakStart", "breakEnd", "error") to its URLs.
 */
data class AdBreak(
    val timeOffset: String,
    val breakType: String,
    val breakId: String?,
    val adSource: AdSource?,
    val trackingEvents: Map<String, List<String>>,
)

/** Where the break's ads come from: a VAST ad tag URL or a VAST document given inline. */
data class AdSource(
    val id: String?,
    val allowMultipleAds: Boolean?,
    val followRedirects: Boolean?,
    val adTagUri: String?,
    val vastAdData: XmlElement?,
)

/** The elements of one vmap:Extensions element, kept as parsed. */
data class Extension(val elements: List<XmlElement>)
