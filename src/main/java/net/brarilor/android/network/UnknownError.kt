/*
 * An ApiResponse that carries a thrown error instead of a body.
 */
package net.brarilor.android.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnknownError(
    val error: Throwable
) : ApiResponse<Nothing?>()
