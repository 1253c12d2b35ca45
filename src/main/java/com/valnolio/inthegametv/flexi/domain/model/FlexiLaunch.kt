package com.valnolio.inthegametv.flexi.domain.model

import com.valnolio.inthegametv.flexi.utils.DurationUtils

/**
 * How the flexi opens: for how long (seconds, or HH:MM:SS), its background, animations and
 * impression tracking.
 */
data class FlexiLaunch(
    val duration: String?,
    val background: FlexiLaunchBackground?,
    val animations: FlexiAnimations?,
    val analytics: FlexiAnalytics?
) {
    val durationAsSeconds: Long?
        get() = duration?.let { it.trim().toLongOrNull() ?: DurationUtils.parseDuration(it)?.div(1000) }

    companion object {
        val DEFAULT = FlexiLaunch(null, null, null, null)
    }
}
