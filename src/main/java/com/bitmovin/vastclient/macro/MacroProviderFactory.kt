package com.bitmovin.vastclient.macro

import java.net.URLEncoder

/**
 * Encodes macro values for use inside a URL.
 */
internal class MacroProviderFactory private constructor() {

    /** Percent-encodes [value] (a space becomes "%20", not "+"). */
    fun encode(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")

    companion object {
        fun create(): MacroProviderFactory = MacroProviderFactory()
    }
}
