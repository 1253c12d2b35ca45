package com.valnolio.inthegametv.flexi.data.model

import com.google.gson.annotations.SerializedName
import com.valnolio.inthegametv.flexi.domain.model.BaseFlexiDesign
import com.valnolio.inthegametv.flexi.domain.model.FlexiColumnKind
import com.valnolio.inthegametv.flexi.domain.model.FlexiDesignBasic
import com.valnolio.inthegametv.flexi.domain.model.FlexiDesignFocusable

/**
 * classId is read from the JSON key "class" and objectFit from "object-fit". focused, unfocused
 * and selected nest the same structure for per-state styling.
 */
data class FlexiDesignResponse(
    @SerializedName("class") val classId: String?,
    val font: FlexiFontResponse?,
    val background: FlexiBackgroundResponse?,
    val border: FlexiBorderResponse?,
    val progressBarBackground: FlexiBackgroundResponse?,
    val focused: FlexiDesignResponse?,
    val unfocused: FlexiDesignResponse?,
    val selected: FlexiDesignResponse?,
    @SerializedName("object-fit") val objectFit: Boolean?,
    val type: String?
) {
    companion object {
        fun toDomain(
            response: FlexiDesignResponse,
            flexiColumnKind: FlexiColumnKind,
        ): BaseFlexiDesign {
            // In the focusable branch, the top-level font, background, border,
            // progressBarBackground, objectFit and type are not used.
            return if (flexiColumnKind.isFocusable())
                FlexiDesignFocusable(
                    response.classId,
                    toDomainBasic(response.focused),
                    toDomainBasic(response.unfocused),
                    toDomainBasic(response.selected)
                )
            else
                FlexiDesignBasic(
                    response.classId,
                    response.font?.let { FlexiFontResponse.toDomain(it) },
                    response.background?.let { FlexiBackgroundResponse.toDomain(it) },
                    response.border?.let { FlexiBorderResponse.toDomain(it) },
                    response.progressBarBackground?.let {
                        // The progress bar background uses the same conversion as the regular
                        // background.
                        FlexiBackgroundResponse.toDomain(it)
                    },
                    response.objectFit,
                    response.type
                )
        }

        /**
         * Only one level of states is read: a state design's own focused, unfocused, selected and
         * type fields are not passed on. A null state gives a null design.
         */
        private fun toDomainBasic(designResponse: FlexiDesignResponse?): FlexiDesignBasic? {
            return designResponse?.run {
                FlexiDesignBasic(
                    classId,
                    font?.let { FlexiFontResponse.toDomain(it) },
                    background?.let { FlexiBackgroundResponse.toDomain(it) },
                    border?.let { FlexiBorderResponse.toDomain(it) },
                    progressBarBackground?.let { FlexiBackgroundResponse.toDomain(it) },
                    objectFit
                )
            }
        }
    }
}
