package com.valnolio.inthegametv.flexi.domain.model

/**
 * A path in an XML document, e.g. "VAST/Ad/InLine/AdTitle".
 */
data class FlexiPath(val path: String)
