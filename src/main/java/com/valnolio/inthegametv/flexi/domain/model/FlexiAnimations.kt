/*
 * Names and times of the animations a flexi launch plays on entry and exit.
 */
package com.valnolio.inthegametv.flexi.domain.model

data class FlexiAnimations(
    val classId: String?,
    val animationIn: String?,
    val animationInTime: Long?,
    val animationOut: String?,
    val animationOutTime: Long?
)
