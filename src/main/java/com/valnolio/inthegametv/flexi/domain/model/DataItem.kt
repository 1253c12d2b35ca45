package com.valnolio.inthegametv.flexi.domain.model

/**
 * A poll or quiz answer as shown: its text or image and the votes it got.
 */
data class DataItem(
    val text: String?,
    val image: String?,
    val votesAsPercentage: String?,
    val votes: String?
)
