/*
 * Request body like SmoothieRequest, but its optional in_sticky flag defaults to true when
 * omitted.
 */
package net.brarilor.android.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StickySmoothieRequest(
    val widgets: List<String>,
    val token: String,
    @Json(name = "in_sticky") val inSticky: Boolean = true,
)
