/*
 * Background of a flexi object: image, colour, opacity text and frame playback.
 */
package com.valnolio.inthegametv.flexi.domain.model

data class FlexiObjectBackground(
    val classId: String?,
    val image: String?,
    val color: String?,
    val opacity: String?,
    val frames: FlexiVideoMetadata?
)
