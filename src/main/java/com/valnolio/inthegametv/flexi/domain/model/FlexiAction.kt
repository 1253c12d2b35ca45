package com.valnolio.inthegametv.flexi.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a button does when pressed: type names the action ("url", "answer", "close"...), value
 * its argument.
 */
@Parcelize
data class FlexiAction(
    override val classId: String?,
    val type: String?,
    val value: FlexiActionValue?,
    val onClick: Boolean
) : BaseFlexiP(), Parcelable {

    sealed class FlexiActionValue : Parcelable {
        @Parcelize
        data class ListValue(val values: List<String>) : FlexiActionValue()

        @Parcelize
        data class StringValue(val value: String?) : FlexiActionValue()
    }

    fun isValid(): Boolean = !type.isNullOrEmpty()
}
