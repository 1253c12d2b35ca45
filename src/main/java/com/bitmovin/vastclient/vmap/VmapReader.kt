/*
 * Turns a parsed XML tree into a Vmap, or into a VmapError when the tree cannot be read.
 */
package com.bitmovin.vastclient.vmap

import com.bitmovin.vastclient.internal.deficiency.VmapError
import com.bitmovin.vastclient.internal.util.Result
import com.bitmovin.vastclient.internal.xml.XmlElement

internal interface VmapReader {
    fun parse(xmlTree: XmlElement): Result<Vmap, VmapError>
}
