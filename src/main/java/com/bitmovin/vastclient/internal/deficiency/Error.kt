package com.bitmovin.vastclient.internal.deficiency

/**
 * Why fetching or resolving an ad document failed.
 */
sealed class Error {
    /** [code] is the HTTP status, 0 when none was received. */
    data class NetworkError(val message: String, val code: Int) : Error()

    /** The document is not well-formed XML. */
    data class XmlParsingError(val message: String?) : Error()

    /** The document is XML but not a valid VAST document. */
    data class VastSchemaError(val message: String) : Error()

    /** The document or its wrappers did not resolve within the timeout. */
    data object Timeout : Error()

    /** More wrappers followed each other than [com.bitmovin.vastclient.resolver.MAX_WRAPPER_DEPTH]. */
    data object WrapperLimitReached : Error()

    /** The VAST document (or one reached through a wrapper) holds no ad. */
    data object NoAds : Error()
}

sealed class VmapError : Error() {
    /** The root element is not vmap:VMAP. */
    data object VmapSchemaError : VmapError()

    /** The VMAP root is there but its content could not be read. */
    data object VmapParsingError : VmapError()
}
