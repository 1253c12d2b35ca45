/*
 * A Parcelable pair of ints, written and read back in the same order.
 */
package com.valnolio.inthegametv.domain.model

import android.os.Parcel
import android.os.Parcelable

/**
 * How often a campaign may be shown to one user (maxViews) within periodHours.
 */
data class CampaignCapping(
    val maxViews: Int,
    val periodHours: Int
) : Parcelable {
    /**
     * createFromParcel reads maxViews first, then periodHours; changing the order on only one side
     * would swap the values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(maxViews)
        dest.writeInt(periodHours)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CampaignCapping> {
        override fun createFromParcel(parcel: Parcel) = CampaignCapping(parcel.readInt(), parcel.readInt())
        override fun newArray(size: Int): Array<CampaignCapping?> = arrayOfNulls(size)
    }
}
