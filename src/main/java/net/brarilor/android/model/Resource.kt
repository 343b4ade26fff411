/*
 * Wraps an outcome as either a success carrying data and a code, or one of three error kinds.
 * Callers branch on the sealed subtypes. The error kinds are typed Nothing, so each one fits any
 * Resource<T>.
 */
package net.brarilor.android.model

sealed class Resource<out T> {
    data class Success<out T>(val data: T, val code: Int) : Resource<T>()
    sealed class ErrorResource : Resource<Nothing>() {
        data class ServerError(val error: Error?, val code: Int) : ErrorResource()
        data class NetworkError(val error: Throwable) : ErrorResource()
        data class UnknownError(val error: Throwable) : ErrorResource()
    }

    companion object {
        /**
         * Copies an error into a new instance of the same kind with the same fields. A Success, or
         * any other input that is not an error, yields an UnknownError with a fixed message, so
         * the result is always an ErrorResource.
         */
        fun createErrorResourceFor(resource: Resource<*>): ErrorResource {
            return when (resource) {
                is ErrorResource.ServerError -> ErrorResource.ServerError(resource.error, resource.code)
                is ErrorResource.NetworkError -> ErrorResource.NetworkError(resource.error)
                is ErrorResource.UnknownError -> ErrorResource.UnknownError(resource.error)
                else -> ErrorResource.UnknownError(Throwable("UnknownError occurred"))
            }
        }
    }
}
