package com.bitmovin.vastclient.internal.macros

/**
 * Supplied by the consumer: receives the macros found in a URL (with the values known so far) and
 * returns the macros to substitute, filling in the values it knows.
 */
fun interface VastMacroProvider {
    fun getMacros(macros: Set<Macro>, context: MacroContext): Set<Macro>
}
