package com.valnolio.inthegametv.flexi.domain.model

import android.os.Parcelable
import com.valnolio.inthegametv.flexi.utils.VarsUtils
import kotlinx.parcelize.Parcelize

/**
 * Tracking URLs called when the flexi (or element) is shown.
 */
@Parcelize
data class FlexiAnalytics(
    val classId: String?,
    val impression: List<String>?
) : Parcelable {
    fun initializeModel(vars: Map<String, Any>): FlexiAnalytics? =
        copy(impression = impression?.mapNotNull { VarsUtils.processVars(it, vars) })
}
