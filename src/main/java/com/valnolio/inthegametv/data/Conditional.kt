/*
 * A Parcelable pair of nullable strings, written and read back in the same order.
 */
package com.valnolio.inthegametv.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Shows an activity only when the user answered another activity (activityId) with answer.
 */
data class Conditional(
    val activityId: String?,
    val answer: String?
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes: activityId, then answer; either may come back null.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(activityId)
        dest.writeString(answer)
    }

    override fun describeContents() = 0

    /**
     * CREATOR is the name Android looks up to rebuild this class from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<Conditional> {
        override fun createFromParcel(parcel: Parcel) = Conditional(parcel)
        override fun newArray(size: Int): Array<Conditional?> = arrayOfNulls(size)
    }
}
