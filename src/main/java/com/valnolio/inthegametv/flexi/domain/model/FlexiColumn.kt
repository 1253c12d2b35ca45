package com.valnolio.inthegametv.flexi.domain.model

/**
 * width is in percent of the row.
 */
data class FlexiColumn(
    val classId: String?,
    val width: Double?,
    val element: FlexiElement?
)
