/*
 * Holds one injection's settings as an immutable record that Android can pass between components
 * as a Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order.
 * Each nullable Boolean, Long or Conditional is preceded by an int flag, 0 for null and 1 for
 * present, so the reader and writer stay aligned. The record also builds a log entry and the
 * animation options used to show and hide the injection.
 */
package com.valnolio.inthegametv.data

import android.os.Parcel
import android.os.Parcelable
import com.valnolio.inthegametv.domain.model.AnimationOptions
import com.valnolio.inthegametv.interaction.common.AnimationIn
import com.valnolio.inthegametv.interaction.common.AnimationOut

data class Injection(
    val id: String,
    val module: String,
    val injectionTimestamp: Long,
    val timeToStay: Long,
    val active: Boolean,
    val isPause: Boolean,
    val closePostInteraction: Boolean?,
    val oncePerUser: Boolean?,
    val smartTV: Boolean?,
    val feedbackTime: Long?,
    val conditional: Conditional?,
    val templateId: String?,
    val injectionId: String?,
    val animationIn: String?,
    val animationInTime: Long?,
    val animationOut: String?,
    val animationOutTime: Long?,
    val devices: List<String>?
) : Parcelable {
    fun getInjectionLog(): InjectionLog =
        InjectionLog(id, injectionTimestamp)

    /**
     * Falls back to the default animation when a name is null or maps to no animation, and to 150
     * for a missing time; e.g. animationIn = null with animationOutTime = 300 gives the default
     * in-animation with time 150 and an out-animation time of 300.
     */
    fun buildAnimationOptions(): AnimationOptions =
        AnimationOptions(
            AnimationIn.asAnimationIn(animationIn) ?: AnimationIn.defaultAnimation,
            animationInTime ?: 150,
            AnimationOut.asAnimationOut(animationOut) ?: AnimationOut.defaultAnimation,
            animationOutTime ?: 150
        )

    /**
     * Reads the fields in exactly writeToParcel's order, taking the flag int first and the value
     * only when the flag is nonzero. id and module are asserted non-null, so a parcel holding null
     * for either throws.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readLong(),
        source.readLong(),
        (source.readInt() != 0),
        (source.readInt() != 0),
        if (source.readInt() == 0) null else source.readInt() != 0,
        if (source.readInt() == 0) null else source.readInt() != 0,
        if (source.readInt() == 0) null else source.readInt() != 0,
        if (source.readInt() == 0) null else source.readLong(),
        if (source.readInt() == 0) null else Conditional.CREATOR.createFromParcel(source),
        source.readString(),
        source.readString(),
        source.readString(),
        if (source.readInt() == 0) null else source.readLong(),
        source.readString(),
        if (source.readInt() == 0) null else source.readLong(),
        source.createStringArrayList()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(module)
        writeLong(injectionTimestamp)
        writeLong(timeToStay)
        writeInt((if (active) 1 else 0))
        writeInt((if (isPause) 1 else 0))
        // A nullable Boolean takes two ints, a presence flag and then 1 or 0; e.g. false writes 1,
        // 0 and null writes only 0.
        if (closePostInteraction == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt((if (closePostInteraction) 1 else 0))
        }
        if (oncePerUser == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt((if (oncePerUser) 1 else 0))
        }
        if (smartTV == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt((if (smartTV) 1 else 0))
        }
        if (feedbackTime == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(feedbackTime)
        }
        if (conditional == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // Conditional writes its own fields inline, and Conditional.CREATOR reads them back in
            // the constructor.
            conditional.writeToParcel(this, flags)
        }
        writeString(templateId)
        writeString(injectionId)
        writeString(animationIn)
        if (animationInTime == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(animationInTime)
        }
        writeString(animationOut)
        if (animationOutTime == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(animationOutTime)
        }
        // Paired with createStringArrayList in the constructor, which reads a null list back as
        // null.
        writeStringList(devices)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Injection> =
            object : Parcelable.Creator<Injection> {
                override fun createFromParcel(source: Parcel): Injection =
                    Injection(source)
                override fun newArray(size: Int): Array<Injection?> = arrayOfNulls(size)
            }
    }
}
