/*
 * Lets Retrofit choose ApiCallAdapter for methods whose declared result is Call<ApiResponse<X>>. A
 * suspend function returning ApiResponse<X> is presented to the factory in that form. Any other
 * return type returns null so Retrofit can try other factories. Raw Call or raw ApiResponse types
 * fail a check with IllegalStateException.
 */
package net.brarilor.android.network.calladapter

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import net.brarilor.android.network.ApiResponse

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class ApiCallAdapterFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (Call::class.java != getRawType(returnType)) {
            return null
        }

        // A raw Call has no type argument to inspect.
        check(returnType is ParameterizedType) { "$returnType must be parameterized, Raw type are not supported" }

        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != ApiResponse::class.java) {
            return null
        }

        check(responseType is ParameterizedType) { "$responseType must be parameterized, Raw type are not supported" }

        // For suspend fun getBanner(...): ApiResponse<BannerResponse>, returnType is
        // Call<ApiResponse<BannerResponse>> and successType is BannerResponse.
        val successType = getParameterUpperBound(0, responseType)

        // The check at the start already guarantees Call here, so the else branch is not reached.
        return when (getRawType(returnType)) {
            Call::class.java -> ApiCallAdapter<Any>(successType)
            else -> null
        }
    }

    companion object {
        fun create(): ApiCallAdapterFactory = ApiCallAdapterFactory()
    }
}
