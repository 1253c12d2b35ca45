/*
 * Font settings whose pixel size is derived from the screen width.
 */
package com.valnolio.inthegametv.flexi.domain.model

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * size is in percent of the screen width.
 */
@Parcelize
data class FlexiFont(
    val classId: String?,
    val color: String?,
    val size: Double?,
    val family: String?,
    val align: String?
) : Parcelable {
    @IgnoredOnParcel
    var sizePixels: Double = 0.0

    fun invalidateActualSizes(screenWidth: Double) {
        // Size 2.0 on a 1920-pixel-wide screen gives 38.4; a missing size gives 0.
        sizePixels = screenWidth * (size ?: 0.0) / 100
    }
}
