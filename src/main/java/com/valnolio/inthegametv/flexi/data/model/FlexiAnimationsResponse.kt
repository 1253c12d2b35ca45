/*
 * Carries entry and exit animation settings parsed from JSON and maps them into two domain shapes.
 * FlexiAnimations keeps only classId, the two animation names and their times.
 * FlexiObjectAnimations also keeps the fade flags and delays. Both mappers parse the times from
 * strings into Long, while the delays already arrive as Long and pass straight through.
 */
package com.valnolio.inthegametv.flexi.data.model

import com.google.gson.annotations.SerializedName
import com.valnolio.inthegametv.flexi.domain.model.FlexiAnimations
import com.valnolio.inthegametv.flexi.domain.model.FlexiObjectAnimations

data class FlexiAnimationsResponse(
    @SerializedName("class") val classId: String?,
    val animationIn: String?,
    val animationInTime: String?,
    val animationOut: String?,
    val animationOutTime: String?,
    val animationInFade: Boolean?,
    val animationOutFade: Boolean?,
    val animationInDelay: Long?,
    val animationOutDelay: Long?
) {
    companion object {
        // Simple version
        internal fun toDomain(response: FlexiAnimationsResponse): FlexiAnimations {
            // A time that is not a whole number, such as "1.5" or "300ms", becomes null instead of
            // throwing, while "300" becomes 300L; the fade and delay fields are dropped in this
            // version.
            return FlexiAnimations(
                classId = response.classId,
                animationIn = response.animationIn,
                animationInTime = response.animationInTime?.toLongOrNull(),
                animationOut = response.animationOut,
                animationOutTime = response.animationOutTime?.toLongOrNull()
            )
        }

        // Object version
        internal fun toObjectDomain(response: FlexiAnimationsResponse): FlexiObjectAnimations {
            return FlexiObjectAnimations(
                classId = response.classId,
                animationIn = response.animationIn,
                animationInTime = response.animationInTime?.toLongOrNull(),
                animationOut = response.animationOut,
                animationOutTime = response.animationOutTime?.toLongOrNull(),
                animationInFade = response.animationInFade,
                animationOutFade = response.animationOutFade,
                animationInDelay = response.animationInDelay,
                animationOutDelay = response.animationOutDelay
            )
        }
    }
}
