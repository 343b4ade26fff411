/*
 * Holds one video entry and converts it to a SmoothieVideoItem, using an empty url, zero seconds,
 * a default SmoothieTracking and false for clickable whenever a field is null.
 */
package net.brarilor.android.network.response

import com.squareup.moshi.JsonClass
import net.brarilor.android.model.SmoothieTracking
import net.brarilor.android.model.SmoothieVideoItem

@JsonClass(generateAdapter = true)
data class SmoothieVideoItemResponse(
    val url: String?,
    val seconds: Int?,
    val tracking: SmoothieTrackingResponse?,
    val clickable: Boolean?
) {
    fun toSmoothieVideoItem() = SmoothieVideoItem(
            url ?: "",
            seconds ?: 0,
            tracking?.toSmoothieTracking() ?: SmoothieTracking(),
            clickable ?: false
    )
}
