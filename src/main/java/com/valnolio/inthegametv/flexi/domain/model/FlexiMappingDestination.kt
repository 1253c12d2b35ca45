package com.valnolio.inthegametv.flexi.domain.model

data class FlexiMappingDestination(
    val classId: String,
    val segments: List<String>
) {
    /**
     * An empty segment leaves the destination as it is.
     */
    fun addSegment(segment: String): FlexiMappingDestination =
        if (segment.isEmpty()) this else copy(segments = segments + segment)
}
