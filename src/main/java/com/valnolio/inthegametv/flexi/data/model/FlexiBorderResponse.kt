/*
 * Gson form of a border, copied field by field into FlexiBorder; the JSON key "class" becomes
 * classId.
 */
package com.valnolio.inthegametv.flexi.data.model

import com.google.gson.annotations.SerializedName
import com.valnolio.inthegametv.flexi.domain.model.FlexiBorder

data class FlexiBorderResponse(
    @SerializedName("class") val classId: String?,
    val color: String?,
    val width: Double?,
    val radius: Double?
) {
    companion object {
        /**
         * Null fields stay null.
         */
        fun toDomain(response: FlexiBorderResponse): FlexiBorder =
            FlexiBorder(response.classId, response.color, response.width, response.radius)
    }
}
