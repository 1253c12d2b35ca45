/*
 * One object of a flexi: its background, animations and rows of columns.
 */
package com.valnolio.inthegametv.flexi.domain.model

data class FlexiObject(
    val classId: String?,
    val background: FlexiObjectBackground?,
    val animations: FlexiObjectAnimations?,
    val rows: List<FlexiRow>
)
