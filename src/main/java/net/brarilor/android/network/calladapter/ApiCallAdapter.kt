/*
 * Tells Retrofit to parse the body as successType and wraps each created Call in an ApiCall.
 */
package net.brarilor.android.network.calladapter

import java.lang.reflect.Type

import net.brarilor.android.network.ApiResponse

import retrofit2.Call
import retrofit2.CallAdapter

class ApiCallAdapter<T>(private val successType: Type) : CallAdapter<T, Call<ApiResponse<T>>> {

    override fun responseType(): Type = successType

    override fun adapt(call: Call<T>): Call<ApiResponse<T>> = ApiCall(call)
}
