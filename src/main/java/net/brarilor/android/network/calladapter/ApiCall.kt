/*
 * Wraps a Retrofit Call so that every outcome reaches the caller as a successful Response holding
 * an ApiResponse. A 2xx reply becomes Success, any other HTTP status becomes ServerError with the
 * parsed error body, and transport failures become NetworkError or UnknownError. Callers check the
 * ApiResponse subtype instead of catching exceptions. Only enqueue is supported, and all other
 * Call methods forward to the delegate.
 */
package net.brarilor.android.network.calladapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import java.io.IOException

import net.brarilor.android.network.ApiResponse
import net.brarilor.android.network.NetworkError
import net.brarilor.android.network.ServerError
import net.brarilor.android.network.Success
import net.brarilor.android.network.UnknownError
import net.brarilor.android.network.response.ErrorResponse

import okhttp3.Request

import okio.Timeout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiCall<T>(private val delegate: Call<T>) : Call<ApiResponse<T>> {

    private val moshi: Moshi = Moshi.Builder().build()

    internal val jsonAdapter: JsonAdapter<ErrorResponse> =
        moshi.adapter(ErrorResponse::class.java)

    /**
     * callback.onFailure is never invoked, so even failures arrive through onResponse.
     */
    override fun enqueue(callback: Callback<ApiResponse<T>>) = delegate.enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {

            // isSuccessful covers codes 200 to 299. A 204 reply yields Success with a null body.
            val apiResponse = if (response.isSuccessful) {
                Success(response.body(), response.code())
            } else {
                try {
                    // A missing error body gives a null ErrorResponse. For a 404 with body
                    // {"..."}, the Moshi-parsed object is wrapped together with the code 404.
                    val errorResponse = response.errorBody()?.string()?.let { jsonAdapter.fromJson(it) }
                    ServerError(errorResponse, response.code())
                } catch (e: Exception) {
                    // An unreadable or non-matching error body still yields ServerError, holding
                    // ErrorResponse("") and the real status code.
                    ServerError(ErrorResponse(""), response.code())
                }
            }

            callback.onResponse(this@ApiCall, Response.success(apiResponse as ApiResponse<T>))
        }

        override fun onFailure(call: Call<T>, throwable: Throwable) {
            // IOException means the request failed in transport, for example a timeout or no
            // connection. Any other throwable is wrapped as UnknownError.
            val networkResponse = when (throwable) {
                is IOException -> NetworkError(throwable)
                else -> UnknownError(throwable)
            }

            callback.onResponse(this@ApiCall, Response.success(networkResponse as ApiResponse<T>))
        }
    })

    override fun isExecuted(): Boolean = delegate.isExecuted

    /**
     * Cloning the delegate gives a fresh, unexecuted call, so the clone can be enqueued again.
     */
    override fun clone(): Call<ApiResponse<T>> = ApiCall(delegate.clone())

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun cancel() = delegate.cancel()

    /**
     * Blocking execution is rejected, so this wrapper works only through enqueue, which is what
     * Retrofit uses for suspend functions.
     */
    override fun execute(): Response<ApiResponse<T>> = throw UnsupportedOperationException()

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
