/*
 * Successful response holding the typed payload and an integer code.
 */
package net.brarilor.android.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Success<out T>(
    val data: T,
    val code: Int
) : ApiResponse<T>()
