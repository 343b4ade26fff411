/*
 * Request body with a widget list and a token, serialized through Moshi.
 */
package net.brarilor.android.network.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BannerRequest(
    val widgets: List<String>,
    val token: String,
)
