/*
 * Holds six string values and makes them Parcelable: writeToParcel writes them in declaration
 * order and the parcel constructor reads them back in that same order, so both sequences must
 * change together. Any null read from the parcel becomes an empty string, matching the constructor
 * defaults.
 */
package net.brarilor.android.model

import android.os.Parcel
import android.os.Parcelable

data class SmoothieTracking(
    val start: String = "",
    val firstQuartile: String = "",
    val midpoint: String = "",
    val thirdQuartile: String = "",
    val complete: String = "",
    val time: String = "",
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString()  ?: "",
        parcel.readString()  ?: "",
        parcel.readString()  ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(start)
        parcel.writeString(firstQuartile)
        parcel.writeString(midpoint)
        parcel.writeString(thirdQuartile)
        parcel.writeString(complete)
        parcel.writeString(time)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object through the CREATOR field when unparceling; createFromParcel
     * delegates to the parcel constructor, so field order is defined there.
     */
    companion object CREATOR : Parcelable.Creator<SmoothieTracking> {
        override fun createFromParcel(parcel: Parcel): SmoothieTracking {
            return SmoothieTracking(parcel)
        }

        override fun newArray(size: Int): Array<SmoothieTracking?> {
            return arrayOfNulls(size)
        }
    }
}
