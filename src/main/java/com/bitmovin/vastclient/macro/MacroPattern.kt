package com.bitmovin.vastclient.macro

internal object MacroPattern {
    private val pattern = Regex("""(?:\[|%5B)([A-Z0-9_]+)(?:]|%5D)""")

    /** Matches "[NAME]" and "%5BNAME%5D"; group 1 is the macro name. */
    fun regex(): Regex = pattern
}
