/*
 * Converts an already parsed XML tree into a Vmap from its version attribute and every AdBreak and
 * Extensions child.
 */
package com.bitmovin.vastclient.vmap

import com.bitmovin.vastclient.internal.deficiency.VmapError
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok
import com.bitmovin.vastclient.internal.util.Result
import com.bitmovin.vastclient.internal.xml.XmlElement
import com.bitmovin.vastclient.parser.XmlParser
import com.bitmovin.vastclient.parser.attribute
import com.bitmovin.vastclient.parser.children

internal class VmapParser(private val xmlParser: XmlParser) : VmapReader {
    override fun parse(xmlTree: XmlElement): Result<Vmap, VmapError> = runCatching {
        // runCatching is inline, so this return leaves parse directly with VmapSchemaError,
        // bypassing getOrElse.
        if(xmlTree.name != "vmap:VMAP") return Err(VmapError.VmapSchemaError)

        // A value such as "1.0" becomes 1.0; a non-numeric one throws and yields VmapParsingError.
        val version = xmlTree.attribute("version").toDouble()
        val adBreaks =
            xmlTree.children("vmap:AdBreak").map { XmlAdParsers.parseAdBreak(it) }
        val extensions =
            xmlTree.children("vmap:Extensions").map { XmlAdParsers.parseExtension(it) }

        Ok(Vmap(version, adBreaks, extensions))
    }.getOrElse { Err(VmapError.VmapParsingError) }
}
