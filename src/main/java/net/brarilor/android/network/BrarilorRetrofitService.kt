/*
 * Declares the Retrofit endpoints that load smoothie and banner content and send event requests.
 * Each load method POSTs a JSON body to an absolute URL and passes the device and app details as
 * query parameters. Its result is an ApiResponse wrapper, so the Retrofit instance needs a call
 * adapter that handles ApiResponse, such as ApiCallAdapterFactory. The two event methods take
 * their whole target URL at call time and return nothing.
 */
package net.brarilor.android.network

import net.brarilor.android.network.request.BannerRequest
import net.brarilor.android.network.request.SmoothieRequest
import net.brarilor.android.network.request.StickySmoothieRequest
import net.brarilor.android.network.response.BannerResponse
import net.brarilor.android.network.response.SmoothieResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The absolute URLs in the annotations replace the Retrofit base URL for these methods.
 */
interface BrarilorRetrofitService {
    /**
     * Smoothie
     */

    @Headers("Content-Type: application/json")
    @POST("https://smoothie.ads.example/services/v3/load-mobile")
    suspend fun getSmoothie(
        @Body requestBody: SmoothieRequest,
        @Query("device-model") deviceModel: String,
        @Query("deviceBrand") deviceBrand: String,
        @Query("device-os") deviceOs: String,
        @Query("osVersion") osVersion: String,
        @Query("osAdvertisingId") osAdvertisingId: String,
        @Query("app-package-name") appPackageName: String
    ): ApiResponse<SmoothieResponse>

    /**
     * Posts to the same URL as getSmoothie; only the body type differs.
     */
    @Headers("Content-Type: application/json")
    @POST("https://smoothie.ads.example/services/v3/load-mobile")
    suspend fun getStickySmoothie(
        @Body requestBody: StickySmoothieRequest,
        @Query("device-model") deviceModel: String,
        @Query("deviceBrand") deviceBrand: String,
        @Query("device-os") deviceOs: String,
        @Query("osVersion") osVersion: String,
        @Query("osAdvertisingId") osAdvertisingId: String,
        @Query("app-package-name") appPackageName: String
    ): ApiResponse<SmoothieResponse>

    /**
     * Banner
     */

    @Headers("Content-Type: application/json")
    @POST("https://banner.ads.example/services/v2/load-mobile")
    suspend fun getBanner(
        @Body requestBody: BannerRequest,
        @Query("device-model") deviceModel: String,
        @Query("deviceBrand") deviceBrand: String,
        @Query("device-os") deviceOs: String,
        @Query("osVersion") osVersion: String,
        @Query("osAdvertisingId") osAdvertisingId: String,
        @Query("app-package-name") appPackageName: String
    ): ApiResponse<BannerResponse>

    /**
     * events
     */

    @GET
    suspend fun sendSmoothieEvent(
        @Url url: String
    )

    /**
     * Unlike sendSmoothieEvent, which uses GET, this sends a POST with no body to the
     * caller-supplied URL.
     */
    @POST
    suspend fun sendBannerEvent(
        @Url url: String
    )
}
