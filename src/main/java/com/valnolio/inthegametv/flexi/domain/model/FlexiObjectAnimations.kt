/*
 * Entry and exit animations of a flexi object, with times, fade flags and delays for each
 * direction.
 */
package com.valnolio.inthegametv.flexi.domain.model

data class FlexiObjectAnimations(
    val classId: String?,
    val animationIn: String?,
    val animationInTime: Long?,
    val animationOut: String?,
    val animationOutTime: Long?,
    val animationInFade: Boolean?,
    val animationOutFade: Boolean?,
    val animationInDelay: Long?,
    val animationOutDelay: Long?
)
