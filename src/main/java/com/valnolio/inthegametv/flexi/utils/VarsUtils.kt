package com.valnolio.inthegametv.flexi.utils

import java.time.Instant
import java.time.format.DateTimeFormatter
import kotlin.random.Random

object VarsUtils {

    /**
     * Replaces each {name} whose name is a key of vars with its value.
     */
    fun processVars(text: String?, vars: Map<String, Any>): String? =
        text?.let { vars.entries.fold(it) { acc, (key, value) -> acc.replace("{$key}", value.toString()) } }

    /**
     * The VAST [CACHEBUSTING] macro and {cachebuster} become a random 8-digit number.
     */
    fun processCacheBuster(text: String): String {
        if (!text.contains("[CACHEBUSTING]") && !text.contains("{cachebuster}")) return text
        val value = Random.nextInt(10_000_000, 100_000_000).toString()
        return text.replace("[CACHEBUSTING]", value).replace("{cachebuster}", value)
    }

    /**
     * The VAST [TIMESTAMP] macro becomes the ISO 8601 time, {timestamp} the epoch milliseconds.
     */
    fun processTimestamp(text: String): String {
        if (!text.contains("[TIMESTAMP]") && !text.contains("{timestamp}")) return text
        val now = Instant.now()
        return text.replace("[TIMESTAMP]", DateTimeFormatter.ISO_INSTANT.format(now))
            .replace("{timestamp}", now.toEpochMilli().toString())
    }
}
