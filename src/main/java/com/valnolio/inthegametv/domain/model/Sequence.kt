/*
 * Makes a sequence of activity steps passable through a Parcel. writeToParcel writes the id, the
 * mode name, the item count and then each item, and CREATOR reads them back in exactly that order,
 * so the two must change together.
 */
package com.valnolio.inthegametv.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.valnolio.inthegametv.SequenceManager

data class Sequence(
    val id: String,
    val mode: SequenceManager.Mode,
    val items: List<SequenceItem>
) : Parcelable, IActivity {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(mode.name)
        dest.writeInt(items.size)
        items.forEach { it.writeToParcel(dest, flags) }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Sequence> {
        override fun createFromParcel(parcel: Parcel): Sequence {
            val id = parcel.readString()!!
            val mode = SequenceManager.Mode.valueOf(parcel.readString()!!)
            val size = parcel.readInt()
            // The count read first tells List how many items to read, and each item read moves the
            // parcel forward.
            return Sequence(id, mode, List(size) { SequenceItem.CREATOR.createFromParcel(parcel) })
        }

        override fun newArray(size: Int): Array<Sequence?> = arrayOfNulls(size)
    }
}
