/*
 * Base for response results; handleResponse turns each known subtype into the matching Resource
 * variant, running processData only on the data of a Success and copying its code across.
 */
package net.brarilor.android.network

import com.squareup.moshi.JsonClass

import net.brarilor.android.model.Resource

@JsonClass(generateAdapter = true)
open class ApiResponse<out T> {

    /**
     * Maps this response to a [Resource], passing successful data through [processData].
     */
    fun <U> handleResponse(processData: (T) -> U): Resource<U> =
        when (this) {
            is Success -> Resource.Success(
                processData(data),
                code = code
            )

            is ServerError -> {
                // A null error body stays null here, since toError is only called on a non-null
                // value.
                Resource.ErrorResource.ServerError(
                    error?.toError(),
                    code
                )
            }

            is NetworkError -> {
                Resource.ErrorResource.NetworkError(error)
            }
            is UnknownError -> {
                Resource.ErrorResource.UnknownError(error)
            }
        else -> {
            // Reached by any other subclass, which then throws.
            throw Exception("Unknown response call")
        }
    }

}
