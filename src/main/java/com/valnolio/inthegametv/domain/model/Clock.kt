/*
 * Clock is a Parcelable schedule entry that describes when a module appears, how long it stays and
 * how it animates in and out. toPreparedClock turns it into an ActualClock whose end time is
 * pushed back by the ads that start within the running window. writeToParcel and the Parcel
 * constructor must handle fields in exactly the same order. Each nullable non-string field is
 * preceded by an int flag, where 0 means null and 1 means a value follows.
 */
package com.valnolio.inthegametv.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.valnolio.inthegametv.AdItemMetadata
import com.valnolio.inthegametv.data.Conditional
import com.valnolio.inthegametv.interaction.common.AnimationIn
import com.valnolio.inthegametv.interaction.common.AnimationOut

data class Clock(
    val id: String,
    val clockId: String,
    val module: String,
    val effectiveTime: Long,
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
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them. Required strings use !!, so a null
     * there throws. Enum values are rebuilt with valueOf from their names, so an unknown name
     * throws IllegalArgumentException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else Conditional.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        AnimationIn.valueOf(parcel.readString()!!),
        parcel.readLong(),
        AnimationOut.valueOf(parcel.readString()!!),
        parcel.readLong(),
        if (parcel.readInt() == 0) null else kotlin.run {
            // The device count comes after the presence flag, then one enum name per device is
            // read, matching the writing side.
            val size = parcel.readInt()
            List(size) { Device.valueOf(parcel.readString()!!) }
        },
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else CampaignCapping.CREATOR.createFromParcel(parcel),
    )

    /**
     * Walks the ads in list order without sorting them and extends endTime by each ad that starts
     * at or before the current end. Example: effectiveTime 1000 with ads (1000, 500), (1400, 300)
     * and (2000, 100). The first ad gives 1500 and the second gives 1800. The third starts at
     * 2000, which is after 1800, so it is skipped and endTime is 1800.
     */
    fun toPreparedClock(ads: List<AdItemMetadata>): ActualClock {
        var endTime = effectiveTime
        val preparedAds = mutableListOf<AdItemMetadata>()
        ads.forEach {
            if (it.timeMillis <= endTime) {
                preparedAds.add(it)
                endTime += it.durationMillis
            }
        }
        return ActualClock(
            id, clockId, module, effectiveTime, endTime, timeToStay,
            isPause, closePostInteraction, oncePerUser, feedbackTime,
            conditional, templateId, animationIn,
            animationInTime, animationOut, animationOutTime,
            devices, campaignId, typeSchedule, campaignCapping
        )
    }

    /**
     * Only an exact "pauseAd" string matches, and a null typeSchedule gives false. The result does
     * not depend on the isPause field.
     */
    fun isPauseAd(): Boolean {
        return typeSchedule == "pauseAd"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(clockId)
        parcel.writeString(module)
        parcel.writeLong(effectiveTime)
        parcel.writeLong(timeToStay)
        parcel.writeInt(if (isPause) 1 else 0)
        parcel.writeInt(if (closePostInteraction) 1 else 0)
        parcel.writeInt(if (oncePerUser) 1 else 0)
        // The 0/1 flag lets the reader return null without consuming a long.
        if (feedbackTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(feedbackTime)
        }
        if (conditional == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            conditional.writeToParcel(parcel, flags)
        }
        parcel.writeString(templateId)
        parcel.writeString(animationIn.name)
        parcel.writeLong(animationInTime)
        parcel.writeString(animationOut.name)
        parcel.writeLong(animationOutTime)
        if (devices == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size is written before the names so the reader knows how many strings to take.
            parcel.writeInt(devices.size)
            devices.forEach {
                parcel.writeString(it.name)
            }
        }
        parcel.writeString(campaignId)
        parcel.writeString(typeSchedule)
        if (campaignCapping == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            campaignCapping.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR object to rebuild Clock instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<Clock> {
        override fun createFromParcel(parcel: Parcel): Clock {
            return Clock(parcel)
        }

        override fun newArray(size: Int): Array<Clock?> {
            return arrayOfNulls(size)
        }
    }
}
