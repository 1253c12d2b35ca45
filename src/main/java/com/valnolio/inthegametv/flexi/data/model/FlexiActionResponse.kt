package com.valnolio.inthegametv.flexi.data.model

import com.google.gson.annotations.SerializedName
import com.valnolio.inthegametv.flexi.domain.model.FlexiAction

data class FlexiActionResponse(
    @SerializedName("class") val classId: String?,
    val type: String?,
    val value: Any?,
    val onClick: Boolean?
) {
    companion object {
        /**
         * A null response gives null rather than an empty action; classId and type pass through
         * unchanged, nulls included.
         */
        internal fun toDomain(response: FlexiActionResponse?): FlexiAction? {
            return response?.run {
                // A list keeps its elements as a ListValue, and any other non-null value is turned
                // into text, so true becomes "true".
                val actionValue = when (value) {
                    null -> null
                    is List<*> -> FlexiAction.FlexiActionValue.ListValue(value as List<String>)
                    else -> FlexiAction.FlexiActionValue.StringValue(value.toString())
                }
                FlexiAction(
                    classId = classId,
                    type = type,
                    value = actionValue,
                    onClick = onClick ?: true // Defaults to true when absent
                )
            }
        }
    }
}
