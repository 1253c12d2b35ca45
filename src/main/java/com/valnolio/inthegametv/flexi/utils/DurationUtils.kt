package com.valnolio.inthegametv.flexi.utils

object DurationUtils {
    private val VAST_DURATION = Regex("""^(\d{1,2}):(\d{2}):(\d{2})(\.(\d{1,3}))?$""")

    /**
     * A VAST duration, HH:MM:SS or HH:MM:SS.mmm, in milliseconds; anything else gives null.
     */
    fun parseDuration(text: String): Long? {
        val match = VAST_DURATION.matchEntire(text.trim()) ?: return null
        val (h, m, s) = match.destructured
        val millis = match.groups[5]?.value?.padEnd(3, '0')?.toLong() ?: 0L
        return ((h.toLong() * 60 + m.toLong()) * 60 + s.toLong()) * 1000 + millis
    }
}
