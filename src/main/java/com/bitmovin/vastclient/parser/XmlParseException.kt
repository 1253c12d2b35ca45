/*
 * Thrown by XmlParser.parse when a document cannot be parsed.
 */
package com.bitmovin.vastclient.parser

class XmlParseException(message: String?) : Exception(message)
