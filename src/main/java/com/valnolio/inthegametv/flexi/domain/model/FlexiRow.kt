/*
 * A row of columns with its height and background.
 */
package com.valnolio.inthegametv.flexi.domain.model

/**
 * height is in pixels.
 */
data class FlexiRow(
    val classId: String?,
    val height: Double?,
    val background: FlexiRowBackground?,
    val columns: List<FlexiColumn>
) {
    /**
     * A missing height gives 0.
     */
    val heightPixels: Double
        get() = height ?: 0.0
}
