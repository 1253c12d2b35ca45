package com.bitmovin.vastclient.macro

import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext

internal interface MacroResolver {
    /** Returns [url] with its "[NAME]" placeholders replaced by the values of the macros. */
    fun resolve(url: String, context: MacroContext, macros: Set<Macro>): String
}
