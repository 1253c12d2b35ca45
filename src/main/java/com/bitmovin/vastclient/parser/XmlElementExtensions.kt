package com.bitmovin.vastclient.parser

import com.bitmovin.vastclient.internal.xml.XmlElement

/** The attribute's value; throws [NoSuchElementException] when the element lacks it. */
fun XmlElement.attribute(name: String): String =
    attributes[name] ?: throw NoSuchElementException("<${this.name}> has no attribute $name")

fun XmlElement.children(tag: String): List<XmlElement> = children.filter { it.name == tag }

fun XmlElement.child(tag: String): XmlElement? = children.firstOrNull { it.name == tag }

/** The non-blank texts of the child elements named [tag], e.g. all Impression URLs. */
fun XmlElement.texts(tag: String): List<String> = children(tag).map { it.text }.filter { it.isNotBlank() }
