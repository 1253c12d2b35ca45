package com.valnolio.inthegametv.domain.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One step of a sequence: the activity id, its place in the sequence and its module (activity
 * type name).
 */
data class SequenceItem(
    val id: String,
    val index: Int,
    val module: String
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(index)
        dest.writeString(module)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SequenceItem> {
        override fun createFromParcel(parcel: Parcel) =
            SequenceItem(parcel.readString()!!, parcel.readInt(), parcel.readString()!!)
        override fun newArray(size: Int): Array<SequenceItem?> = arrayOfNulls(size)
    }
}
