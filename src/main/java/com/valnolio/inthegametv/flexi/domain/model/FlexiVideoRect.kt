/*
 * The percent-based rectangle of an element, also a mapping target through its class id.
 * invalidateModel fills in missing values. invalidateActualSizes turns width and height into
 * pixels, which are kept out of the parcel, so they read 0 after unparcelling until recomputed.
 */
package com.valnolio.inthegametv.flexi.domain.model

import android.os.Parcelable
import com.valnolio.inthegametv.flexi.utils.VarsUtils
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Position and size of an element in percent of its container.
 */
@Parcelize
data class FlexiVideoRect(
    override val classId: String?,
    val x: Double?,
    val y: Double?,
    val width: Double?,
    val height: Double?
) : BaseFlexiP(), Parcelable {

    @IgnoredOnParcel
    var widthPixels: Double = 0.0
        /**
         * Written only by invalidateActualSizes.
         */
        private set

    @IgnoredOnParcel
    var heightPixels: Double = 0.0
        private set

    fun initializeModel(vars: Map<String, Any>): FlexiVideoRect? =
        copy(classId = VarsUtils.processVars(classId, vars))

    /**
     * Missing sizes fill the container; missing positions are 0.
     */
    fun invalidateModel(): FlexiVideoRect? =
        copy(x = x ?: 0.0, y = y ?: 0.0, width = width ?: 100.0, height = height ?: 100.0)

    fun invalidateActualSizes(
        containerWidth: Double,
        containerHeight: Double,
        screenWidth: Double,
        screenHeight: Double,
        portraitContainerWidth: Double?,
        portraitContainerHeight: Double?
    ) {
        // A portrait container size, when given, wins over the normal one: width 50 with a 1920
        // container and a 1080 portrait container gives 540. A missing width fills the whole
        // container.
        widthPixels = (portraitContainerWidth ?: containerWidth) * (width ?: 100.0) / 100
        heightPixels = (portraitContainerHeight ?: containerHeight) * (height ?: 100.0) / 100
    }

    companion object {
        val DEFAULT = FlexiVideoRect(null, 0.0, 0.0, 100.0, 100.0)
    }
}
