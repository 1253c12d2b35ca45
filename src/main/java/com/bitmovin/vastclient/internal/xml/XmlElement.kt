package com.bitmovin.vastclient.internal.xml

/**
 * One parsed XML element: its qualified name (e.g. "vmap:AdBreak"), its attributes, its own text
 * (trimmed, CDATA included) and its child elements.
 */
data class XmlElement(
    val name: String,
    val attributes: Map<String, String>,
    val text: String,
    val children: List<XmlElement>,
)
