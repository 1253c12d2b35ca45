package com.valnolio.inthegametv.flexi.domain.model

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * width is in percent of the screen width, radius in percent of the element's height.
 */
@Parcelize
data class FlexiBorder(
    val classId: String?,
    val color: String?,
    val width: Double?,
    val radius: Double?
) : Parcelable {
    @IgnoredOnParcel
    var widthPixels: Double = 0.0

    @IgnoredOnParcel
    var radiusPixels: Double = 0.0

    fun invalidateActualSizes(elementHeight: Double, screenWidth: Double) {
        widthPixels = screenWidth * (width ?: 0.0) / 100
        radiusPixels = elementHeight * (radius ?: 0.0) / 100
    }
}
