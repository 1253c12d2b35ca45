/*
 * A video element's tracking and click-through URL lists. It is also a mapping target, being a
 * BaseFlexiP with a class id. initializeModel fills variables in the class id and every URL,
 * dropping URLs whose processing yields null. invalidateModel then removes blank URLs. Lists are
 * filtered one by one, never merged, so the order and duplicates of the source URLs are kept.
 */
package com.valnolio.inthegametv.flexi.domain.model

import android.os.Parcelable
import com.valnolio.inthegametv.flexi.utils.VarsUtils
import kotlinx.parcelize.Parcelize

/**
 * Tracking URLs of a video element, called at its progress points, and its click-through URLs.
 */
@Parcelize
data class FlexiVideoAnalytics(
    override val classId: String?,
    val impression: List<String>?,
    val start: List<String>?,
    val firstQuartile: List<String>?,
    val midpoint: List<String>?,
    val thirdQuartile: List<String>?,
    val complete: List<String>?,
    val clickThrough: List<String>?
) : BaseFlexiP(), Parcelable {

    fun initializeModel(vars: Map<String, Any>): FlexiVideoAnalytics? {
        // A null list stays null rather than becoming empty; a list whose URLs all process to null
        // becomes empty.
        fun List<String>?.process() = this?.mapNotNull { VarsUtils.processVars(it, vars) }
        return copy(
            classId = VarsUtils.processVars(classId, vars),
            impression = impression.process(),
            start = start.process(),
            firstQuartile = firstQuartile.process(),
            midpoint = midpoint.process(),
            thirdQuartile = thirdQuartile.process(),
            complete = complete.process(),
            clickThrough = clickThrough.process()
        )
    }

    /**
     * Blank URLs are dropped.
     */
    fun invalidateModel(): FlexiVideoAnalytics? {
        fun List<String>?.valid() = this?.filter { it.isNotBlank() }
        return copy(
            impression = impression.valid(),
            start = start.valid(),
            firstQuartile = firstQuartile.valid(),
            midpoint = midpoint.valid(),
            thirdQuartile = thirdQuartile.valid(),
            complete = complete.valid(),
            clickThrough = clickThrough.valid()
        )
    }

    companion object {
        val DEFAULT = FlexiVideoAnalytics(null, null, null, null, null, null, null, null)
    }
}
