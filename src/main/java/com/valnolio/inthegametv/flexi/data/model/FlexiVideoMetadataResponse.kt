/*
 * Gson shape of frame settings (an enabled flag and fps), copied unchanged into
 * FlexiVideoMetadata; either may be null.
 */
package com.valnolio.inthegametv.flexi.data.model

import com.valnolio.inthegametv.flexi.domain.model.FlexiVideoMetadata

data class FlexiVideoMetadataResponse(
    val enabled: Boolean?,
    val fps: Int?
) {
    companion object {
        fun toDomain(response: FlexiVideoMetadataResponse): FlexiVideoMetadata =
            FlexiVideoMetadata(response.enabled, response.fps)
    }
}
