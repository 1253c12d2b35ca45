package com.valnolio.inthegametv.flexi.data.model

import com.google.gson.annotations.SerializedName
import com.valnolio.inthegametv.flexi.domain.model.FlexiFont

data class FlexiFontResponse(
    @SerializedName("class") val classId: String?,
    val color: String?,
    val size: String?,
    val family: String?,
    val align: String?
) {
    /**
     * " 12px " trims to "12" and gives 12.0; a size with no digits, such as "px", gives null.
     */
    companion object {
        /**
         * The size may carry a unit ("2.5%", "2.5vw"); only its number is kept.
         */
        fun toDomain(response: FlexiFontResponse): FlexiFont =
            FlexiFont(
                response.classId,
                response.color,
                response.size?.trim()?.trimEnd { !it.isDigit() && it != '.' }?.toDoubleOrNull(),
                response.family,
                response.align
            )
    }
}
