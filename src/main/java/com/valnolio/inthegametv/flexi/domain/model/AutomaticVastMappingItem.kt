/*
 * Maps each of the four fixed placeholder paths, such as "{vast.video.analytics}", to the
 * automatic VAST values it stands for. Each value is paired with the property suffix it is written
 * under. Paths match exactly, so any other spelling, spacing or case gives null. Only the
 * analytics path yields several items, six of them, one per tracking event.
 */
package com.valnolio.inthegametv.flexi.domain.model

/**
 * An empty suffix, as for duration and click-through, leaves the destination unchanged in
 * FlexiMappingDestination.addSegment, so the value lands on the mapped property itself.
 */
data class AutomaticVastMappingItem(
    val automaticVastItems: List<AutomaticVastItem>
) {
    companion object {
        /**
         * Null for a path that names no automatic VAST value.
         */
        fun asAutomaticVastMappingItem(path: String): AutomaticVastMappingItem? =
            when (path) {
                "{vast.video.value}" -> AutomaticVastMappingItem(listOf(AutomaticVastItem(AutomaticVast.VALUE, "value")))
                "{vast.video.duration}" -> AutomaticVastMappingItem(listOf(AutomaticVastItem(AutomaticVast.DURATION, "")))
                "{vast.video.clickThrough}" -> AutomaticVastMappingItem(listOf(AutomaticVastItem(AutomaticVast.CLICK_THROUGH, "")))
                "{vast.video.analytics}" -> AutomaticVastMappingItem(
                    listOf(
                        AutomaticVastItem(AutomaticVast.ANALYTICS_IMPRESSION, "impression"),
                        AutomaticVastItem(AutomaticVast.ANALYTICS_START, "start"),
                        AutomaticVastItem(AutomaticVast.ANALYTICS_FIRST_QUARTILE, "firstQuartile"),
                        AutomaticVastItem(AutomaticVast.ANALYTICS_MIDPOINT, "midpoint"),
                        AutomaticVastItem(AutomaticVast.ANALYTICS_THIRD_QUARTILE, "thirdQuartile"),
                        AutomaticVastItem(AutomaticVast.ANALYTICS_COMPLETE, "complete"),
                    )
                )
                else -> null
            }
    }
}
