/*
 * A Parcelable record of one smoothie entry. writeToParcel writes the fields in declaration order,
 * and the Parcel constructor reads them back in the same order. The optional video is nested as
 * its own Parcelable.
 */
package net.brarilor.android.model

import android.os.Parcel
import android.os.Parcelable

data class SmoothieItem(
        val targetId: String,
        val ctaBackgroundColor: String,
        val ctaTextTitle: String,
        val link: String,
        val video: SmoothieVideoItem?,
        val description: String,
        val title: String,
        val logo: String,
        val website: String
) : Parcelable {
    /**
     * The reads must match writeToParcel one for one. Any string that comes back null becomes an
     * empty string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readParcelable(SmoothieVideoItem::class.java.classLoader),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "") {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // If a field is added or reordered here, the Parcel constructor needs the same change, or
        // every later field is read from the wrong slot.
        parcel.writeString(targetId)
        parcel.writeString(ctaBackgroundColor)
        parcel.writeString(ctaTextTitle)
        parcel.writeString(link)
        // A null video is written as a null marker, and readParcelable on the reading side returns
        // null for it.
        parcel.writeParcelable(video, flags)
        parcel.writeString(description)
        parcel.writeString(title)
        parcel.writeString(logo)
        parcel.writeString(website)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SmoothieItem> {
        override fun createFromParcel(parcel: Parcel): SmoothieItem {
            return SmoothieItem(parcel)
        }

        override fun newArray(size: Int): Array<SmoothieItem?> {
            return arrayOfNulls(size)
        }
    }
}
