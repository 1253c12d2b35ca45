package com.valnolio.inthegametv.flexi.domain.model

/**
 * One automatic VAST value and the property (below the mapping destination) it is written to.
 */
data class AutomaticVastItem(
    val automaticVast: AutomaticVast,
    val sourceSuffix: String
)
