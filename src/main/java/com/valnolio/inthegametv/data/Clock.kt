/*
 * Holds a clock record as the data layer receives it, with many nullable fields, and turns it into
 * the domain Clock. The conversion fills gaps: empty strings for missing ids, false for a missing
 * oncePerUser, 150 for missing animation times, and default animations when the name lookup yields
 * null. A list extension converts every element and treats a null list as empty.
 */
package com.valnolio.inthegametv.data

import com.valnolio.inthegametv.domain.model.CampaignCapping
import com.valnolio.inthegametv.domain.model.Device
import com.valnolio.inthegametv.interaction.common.AnimationIn
import com.valnolio.inthegametv.interaction.common.AnimationOut

/**
 * Only module, time, timeToStay, isPause and closePostInteraction are non-null; every other field
 * may be absent.
 */
data class Clock(
    val id: String?,
    val clockId: String?,
    val module: String,
    val time: Long,
    val timeToStay: Long,
    val isPause: Boolean,
    val closePostInteraction: Boolean,
    val oncePerUser: Boolean?,
    val feedbackTime: Long?,
    val conditional: Conditional?,
    val templateId: String?,
    val animationIn: String?,
    val animationInTime: Long?,
    val animationOut: String?,
    val animationOutTime: Long?,
    val devices: List<String>?,
    val campaignId: String?,
    val typeSchedule: String?,
    val campaignCapping: CampaignCapping?,
) {
    companion object {
        /**
         * time becomes effectiveTime, and devices go through Device.toDevices. feedbackTime,
         * conditional, templateId and the campaign fields pass through unchanged and may stay
         * null. For example, animationInTime = null gives 150L.
         */
        fun Clock.toDomain(): com.valnolio.inthegametv.domain.model.Clock =
            com.valnolio.inthegametv.domain.model.Clock(
                id = this.id.orEmpty(),
                clockId = this.clockId.orEmpty(),
                module = this.module,
                effectiveTime = this.time,
                timeToStay = this.timeToStay,
                isPause = this.isPause,
                closePostInteraction = this.closePostInteraction,
                oncePerUser = this.oncePerUser ?: false,
                feedbackTime = this.feedbackTime,
                conditional = this.conditional,
                templateId = this.templateId,
                animationIn = AnimationIn.asAnimationIn(this.animationIn)
                    ?: AnimationIn.defaultAnimation,
                animationInTime = this.animationInTime ?: 150L,
                animationOut = AnimationOut.asAnimationOut(this.animationOut)
                    ?: AnimationOut.defaultAnimation,
                animationOutTime = this.animationOutTime ?: 150L,
                devices = Device.toDevices(this.devices),
                campaignId = this.campaignId,
                typeSchedule = this.typeSchedule,
                campaignCapping = this.campaignCapping,
            )

        /**
         * A null receiver yields an empty list, never null, and map keeps the input order.
         */
        fun List<Clock>?.toDomain(): List<com.valnolio.inthegametv.domain.model.Clock> =
            this?.map { it.toDomain() } ?: listOf()
    }
}
