/*
 * Builds the Koin dependency graph for the SDK: one Retrofit service, created once, feeds the two
 * repositories, and the use cases are wired on demand. Every request passes through an OkHttp
 * interceptor that calls toServer, so the system property can redirect scheme, host and port while
 * keeping path and query.
 */
package net.brarilor.android

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import net.brarilor.android.network.BrarilorRetrofitService
import net.brarilor.android.network.calladapter.ApiCallAdapterFactory
import net.brarilor.android.respository.BannerRepository
import net.brarilor.android.respository.BannerRepositoryImpl
import net.brarilor.android.respository.SmoothieRepository
import net.brarilor.android.respository.SmoothieRepositoryImpl
import net.brarilor.android.usecase.GetBannerUseCase
import net.brarilor.android.usecase.GetSmoothieUseCase
import net.brarilor.android.usecase.GetStickySmoothieUseCase
import net.brarilor.android.usecase.SendBannerEventUseCase
import net.brarilor.android.usecase.SendSmoothieEventUseCase
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.koin.dsl.bind
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

// The "brarilor.server" property (such as http://127.0.0.1:8080), when set, sends the SDK's requests there.
internal fun toServer(url: HttpUrl): HttpUrl = System.getProperty("brarilor.server")?.toHttpUrl()
    ?.let { url.newBuilder().scheme(it.scheme).host(it.host).port(it.port).build() } ?: url

val libModules = module {
    single {
        // KotlinJsonAdapterFactory lets Moshi map Kotlin classes by reflection, honouring
        // constructor defaults and nullability.
        val moshi = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()
        Retrofit.Builder()
                .client(OkHttpClient.Builder().addInterceptor { it.proceed(it.request().newBuilder().url(toServer(it.request().url)).build()) }.build())
                .addCallAdapterFactory(ApiCallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .baseUrl("https://api.example/")
                .build()
                .create(BrarilorRetrofitService::class.java)
    }
    // get() resolves the Retrofit service single, so both repositories share one service instance.
    single { SmoothieRepositoryImpl(get()) }bind SmoothieRepository::class
    single { BannerRepositoryImpl(get()) }bind BannerRepository::class

    // factory creates a new use case each time one is injected, unlike the singles above, which
    // are built once.
    factory { GetSmoothieUseCase(get()) }
    factory { GetStickySmoothieUseCase(get()) }
    factory { SendSmoothieEventUseCase(get()) }

    factory { GetBannerUseCase(get()) }
    factory { SendBannerEventUseCase(get()) }
}
