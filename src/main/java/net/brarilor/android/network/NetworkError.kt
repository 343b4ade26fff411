/*
 * Wraps an Exception as an ApiResponse that carries no data.
 */
package net.brarilor.android.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NetworkError(
    val error: Exception
) : ApiResponse<Nothing?>()
