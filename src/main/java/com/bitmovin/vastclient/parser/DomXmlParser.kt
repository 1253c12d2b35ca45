/*
 * Turns an XML string into an XmlElement tree with the JDK DOM parser: parse rejects blank input,
 * builds a document with comments ignored, turns parser failures into XmlParseException, and
 * passes the root element to convertNode, which recursively maps each node's name, attributes,
 * text and children.
 */
package com.bitmovin.vastclient.parser

import com.bitmovin.vastclient.internal.xml.XmlElement
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Node
import org.xml.sax.InputSource

class DomXmlParser : XmlParser {

    override fun parse(xml: String): XmlElement {
        // Whitespace-only input is rejected here, before any factory or builder is created.
        if (xml.isBlank()) {
            throw XmlParseException("Xml document is empty")
        }

        val factory = DocumentBuilderFactory.newInstance().apply {
            this.isIgnoringComments = true
            // Keep the parser from loading external entities or DTDs where the implementation supports it
            runCatching { setFeature("http://xml.org/sax/features/external-general-entities", false) }
            runCatching { setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
            runCatching { setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false) }
        }
        val builder = factory.newDocumentBuilder()
        // Any exception from the DOM parser is rethrown as XmlParseException carrying only its
        // message, so callers see one exception type.
        val document = runCatching {
            builder.parse(InputSource(StringReader(xml)))
        }.onFailure { throwable ->
            throw XmlParseException(throwable.message)
        }.getOrThrow()
        // Only the document's root element is converted; comments are already dropped by the
        // factory.
        return convertNode(document.documentElement)
    }

    private fun convertNode(node: Node): XmlElement {
        val attributes = DomNodes.attributes(node)
        val nodeName = node.nodeName
        val nodeText = DomNodes.text(node)
        val children = mutableListOf<XmlElement>()
        // Children are converted only when the node's text is the empty string, so an element with
        // text becomes a leaf and its child nodes are dropped.
        if (nodeText == "") {
            DomNodes.children(node).forEach { child ->
                children.add(convertNode(child))
            }
        }
        return XmlElement(
            name = nodeName,
            attributes = attributes,
            text = nodeText,
            children = children
        )
    }
}
