/*
 * Helpers that copy a W3C DOM node's attributes, own text and element children into Kotlin maps
 * and lists.
 */
package com.bitmovin.vastclient.parser

import org.w3c.dom.Node

internal object DomNodes {
    fun attributes(node: Node): Map<String, String> {
        // Nodes other than elements have no attribute map and give an empty map.
        val attributes = node.attributes ?: return emptyMap()
        return (0 until attributes.length).associate { attributes.item(it).nodeName to attributes.item(it).nodeValue }
    }

    /** The node's own text and CDATA, trimmed; "" when it has only element children or whitespace. */
    fun text(node: Node): String = childNodes(node)
        .filter { it.nodeType == Node.TEXT_NODE || it.nodeType == Node.CDATA_SECTION_NODE }
        .joinToString("") { it.nodeValue }
        .trim()

    /**
     * Only element nodes are kept; text, comment and CDATA nodes are skipped.
     */
    fun children(node: Node): List<Node> = childNodes(node).filter { it.nodeType == Node.ELEMENT_NODE }

    private fun childNodes(node: Node): List<Node> = (0 until node.childNodes.length).map { node.childNodes.item(it) }
}
