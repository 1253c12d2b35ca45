package com.bitmovin.vastclient.parser

import com.bitmovin.vastclient.internal.xml.XmlElement

interface XmlParser {
    /** Parses a whole document into its root element; throws [XmlParseException] when it can't. */
    fun parse(xml: String): XmlElement

    companion object {
        fun create(): XmlParser = DomXmlParser()
    }
}
