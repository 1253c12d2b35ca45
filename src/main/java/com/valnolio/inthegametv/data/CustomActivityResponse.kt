/*
 * Parcelable response with an id and type, mapped to the domain CustomActivity.
 */
package com.valnolio.inthegametv.data

import android.os.Parcelable

import com.valnolio.inthegametv.domain.model.CustomActivity
import kotlinx.parcelize.Parcelize

@Parcelize
data class CustomActivityResponse(
    val id: String,
    val type: String
) : Parcelable {

    companion object {

        /**
         * A null receiver yields null; otherwise both fields are copied unchanged.
         */
        fun CustomActivityResponse?.toDomain(): CustomActivity? {
            return this?.let {
                CustomActivity(
                    id = it.id,
                    type = it.type
                )
            }
        }
    }
}
