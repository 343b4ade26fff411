/*
 * Holds six optional strings read from a tracking object and maps them to a SmoothieTracking,
 * replacing each null with an empty string.
 */
package net.brarilor.android.network.response

import com.squareup.moshi.JsonClass
import net.brarilor.android.model.SmoothieTracking

@JsonClass(generateAdapter = true)
data class SmoothieTrackingResponse(
    val start: String?,
    val firstQuartile: String?,
    val midpoint: String?,
    val thirdQuartile: String?,
    val complete: String?,
    val time: String?
) {
    fun toSmoothieTracking() = SmoothieTracking(
            start ?: "",
            firstQuartile ?: "",
            midpoint ?: "",
            thirdQuartile ?: "",
            complete ?: "",
            time ?: ""
    )
}
