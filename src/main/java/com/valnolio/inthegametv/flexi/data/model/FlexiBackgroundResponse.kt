package com.valnolio.inthegametv.flexi.data.model

import com.google.gson.annotations.SerializedName
import com.valnolio.inthegametv.flexi.domain.model.FlexiBackground
import com.valnolio.inthegametv.flexi.domain.model.FlexiLaunchBackground
import com.valnolio.inthegametv.flexi.domain.model.FlexiObjectBackground
import com.valnolio.inthegametv.flexi.domain.model.FlexiRowBackground

data class FlexiBackgroundResponse(
    @SerializedName("class") val classId: String?,
    val image: String?,
    val color: String?,
    val opacity: String?,
    val frames: FlexiVideoMetadataResponse?
) {
    companion object {
        /**
         * Opacity and color stay as strings here, with no parsing or range check, so a value such
         * as "0.5" reaches the domain as text.
         */
        fun toDomain(response: FlexiBackgroundResponse): FlexiBackground {
            return FlexiBackground(
                classId = response.classId,
                image = response.image,
                color = response.color,
                opacity = response.opacity,
                frames = response.frames?.let { FlexiVideoMetadataResponse.toDomain(it) }
            )
        }

        fun toRowDomain(response: FlexiBackgroundResponse): FlexiRowBackground {
            return FlexiRowBackground(
                classId = response.classId,
                image = response.image,
                color = response.color,
                opacity = response.opacity,
                frames = response.frames?.let { FlexiVideoMetadataResponse.toDomain(it) }
            )
        }

        fun toObjectDomain(response: FlexiBackgroundResponse): FlexiObjectBackground {
            return FlexiObjectBackground(
                classId = response.classId,
                image = response.image,
                color = response.color,
                opacity = response.opacity,
                frames = response.frames?.let { FlexiVideoMetadataResponse.toDomain(it) }
            )
        }

        /**
         * A missing frames object gives null frames here, the same as in the other three mappers,
         * rather than an empty metadata object.
         */
        fun toLaunchDomain(response: FlexiBackgroundResponse): FlexiLaunchBackground {
            return FlexiLaunchBackground(
                classId = response.classId,
                image = response.image,
                color = response.color,
                opacity = response.opacity,
                frames = response.frames?.let { FlexiVideoMetadataResponse.toDomain(it) }
            )
        }

    }
}
