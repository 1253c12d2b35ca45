package com.valnolio.inthegametv

/**
 * An ad break inside the content, as the player reports it: where it starts and how long it runs.
 */
data class AdItemMetadata(
    val timeMillis: Long,
    val durationMillis: Long
)
