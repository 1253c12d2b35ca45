/*
 * A Parcelable record of a shown activity: its id, an optional clock id and the shown time.
 */
package com.valnolio.inthegametv.domain.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Where a shown interaction came from, kept with the saved sequence state.
 */
data class InteractionMetadata(
    val activityId: String,
    val clockId: String?,
    val shownAt: Long
) : Parcelable {
    /**
     * Must match the read order in createFromParcel. activityId is read back with !!, so its
     * non-null type must hold; clockId may be null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(activityId)
        dest.writeString(clockId)
        dest.writeLong(shownAt)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<InteractionMetadata> {
        override fun createFromParcel(parcel: Parcel) =
            InteractionMetadata(parcel.readString()!!, parcel.readString(), parcel.readLong())
        override fun newArray(size: Int): Array<InteractionMetadata?> = arrayOfNulls(size)
    }
}
