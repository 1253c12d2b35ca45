package com.valnolio.inthegametv.domain.model

import com.valnolio.inthegametv.data.Conditional
import com.valnolio.inthegametv.interaction.common.AnimationIn
import com.valnolio.inthegametv.interaction.common.AnimationOut

/**
 * A clock with the ads before it taken into account: endTime is when it really fires.
 */
data class ActualClock(
    val id: String,
    val clockId: String,
    val module: String,
    val effectiveTime: Long,
    val endTime: Long,
    val timeToStay: Long,
    val isPause: Boolean,
    val closePostInteraction: Boolean,
    val oncePerUser: Boolean,
    val feedbackTime: Long?,
    val conditional: Conditional?,
    val templateId: String?,
    val animationIn: AnimationIn,
    val animationInTime: Long,
    val animationOut: AnimationOut,
    val animationOutTime: Long,
    val devices: List<Device>?,
    val campaignId: String?,
    val typeSchedule: String?,
    val campaignCapping: CampaignCapping?
)
