package com.bitmovin.vastclient.internal.macros

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A VAST macro: the [name] written as "[NAME]" in a URL, the [values] it is replaced with (joined by
 * commas) and the [contexts] in which it may be used.
 */
open class Macro(
    val name: String,
    val values: List<String>,
    val contexts: Collection<MacroContext>,
) {
    class CacheBusting(value: Int) : Macro("CACHEBUSTING", listOf(value.toString()), MacroContext.entries)

    /** The current time in ISO 8601 with milliseconds and offset. */
    class Timestamp : Macro(
        "TIMESTAMP",
        listOf(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(Date())),
        MacroContext.entries,
    )

    /** The VAST error code sent with error tracking URLs. */
    class ErrorCode(code: Int) : Macro("ERRORCODE", listOf(code.toString()), listOf(MacroContext.ERROR))

    override fun toString() = "Macro($name=$values)"

    companion object {
        fun create(name: String, values: List<String>, contexts: Collection<MacroContext>): Macro =
            Macro(name, values, contexts)
    }
}
