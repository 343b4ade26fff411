/*
 * Holds the top-level "datas" array and converts it to a Smoothie, turning a missing or null array
 * into an empty list.
 */
package net.brarilor.android.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.brarilor.android.model.Smoothie

@JsonClass(generateAdapter = true)
data class SmoothieResponse(
    @Json(name = "datas") val data: List<SmoothieItemResponse>?
) {
    fun toSmoothie() = Smoothie(
        data?.map { it.toSmoothieItem() } ?: emptyList()
    )
}
