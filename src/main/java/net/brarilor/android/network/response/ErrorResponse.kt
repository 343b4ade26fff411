/*
 * Reads an error message from the "custom_error" key and gives an Error, with an empty message
 * when it is absent.
 */
package net.brarilor.android.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.brarilor.android.model.Error

@JsonClass(generateAdapter = true)
data class ErrorResponse(
    @Json(name = "custom_error")
    val error: String?
) {

    fun toError(): Error {
        return Error(
            error = error ?: ""
        )
    }
}
