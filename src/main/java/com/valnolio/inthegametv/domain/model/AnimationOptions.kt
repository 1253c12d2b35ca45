/*
 * Entrance and exit animations with their durations. They pass through Parcels by writing each
 * enum's name and reading it back with valueOf.
 */
package com.valnolio.inthegametv.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.valnolio.inthegametv.interaction.common.AnimationIn
import com.valnolio.inthegametv.interaction.common.AnimationOut

data class AnimationOptions(
    val animationIn: AnimationIn,
    val animationInTime: Long,
    val animationOut: AnimationOut,
    val animationOutTime: Long
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Enums are stored by name, not ordinal, so reordering constants keeps parcels readable;
        // an unknown name makes valueOf throw on read.
        dest.writeString(animationIn.name)
        dest.writeLong(animationInTime)
        dest.writeString(animationOut.name)
        dest.writeLong(animationOutTime)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AnimationOptions> {
        /**
         * Fallback using each enum's default animation, with 150 for both durations.
         */
        val default = AnimationOptions(AnimationIn.defaultAnimation, 150, AnimationOut.defaultAnimation, 150)

        /**
         * Reads in write order: in name, in time, out name, out time; !! assumes the names were
         * written non-null.
         */
        override fun createFromParcel(parcel: Parcel) = AnimationOptions(
            AnimationIn.valueOf(parcel.readString()!!),
            parcel.readLong(),
            AnimationOut.valueOf(parcel.readString()!!),
            parcel.readLong()
        )

        override fun newArray(size: Int): Array<AnimationOptions?> = arrayOfNulls(size)
    }
}
