/*
 * A Parcelable wrapper around a list of SmoothieItem, so the list can be written to and rebuilt
 * from a Parcel.
 */
package net.brarilor.android.model

import android.os.Parcel
import android.os.Parcelable

class Smoothie(val items: List<SmoothieItem>) : Parcelable {
    /**
     * If the list read from the parcel is null, it becomes an empty list, so items is never null.
     */
    constructor(parcel: Parcel) : this(parcel.createTypedArrayList(SmoothieItem.CREATOR) ?: emptyList()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each element is written by its own writeToParcel and read back by the constructor
        // through SmoothieItem.CREATOR.
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Smoothie> {
        override fun createFromParcel(parcel: Parcel): Smoothie {
            return Smoothie(parcel)
        }

        override fun newArray(size: Int): Array<Smoothie?> {
            return arrayOfNulls(size)
        }
    }

}
