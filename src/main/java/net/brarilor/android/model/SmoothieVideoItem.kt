/*
 * Bundles a url, a seconds count, a nested SmoothieTracking and a clickable flag into a
 * Parcelable, written and read in the order string, int, parcelable, byte.
 */
package net.brarilor.android.model

import android.os.Parcel
import android.os.Parcelable

data class SmoothieVideoItem (
    val url: String,
    val seconds: Int,
    val tracking: SmoothieTracking,
    val clickable: Boolean
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readParcelable(SmoothieTracking::class.java.classLoader) ?: SmoothieTracking(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(seconds)
        parcel.writeParcelable(tracking, flags)
        // Stored as byte 1 or 0; reading treats any nonzero byte as true.
        parcel.writeByte(if (clickable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SmoothieVideoItem> {
        override fun createFromParcel(parcel: Parcel): SmoothieVideoItem {
            return SmoothieVideoItem(parcel)
        }

        override fun newArray(size: Int): Array<SmoothieVideoItem?> {
            return arrayOfNulls(size)
        }
    }

}
