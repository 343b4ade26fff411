/*
 * Provides a generic Koin lookup and a shared Coil ImageLoader that is built lazily and set up for
 * animated images.
 */
package net.brarilor.android

import android.content.Context
import android.os.Build
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The throwaway KoinComponent lets code outside any component resolve T.
 */
inline fun <reified T : Any> injectByKoin(): T {
    return object : KoinComponent {
        val value: T by inject()
    }.value
}

val imageLoader: ImageLoader by lazy {
    val context = injectByKoin<Context>()
    ImageLoader.Builder(context)
        .components {
            // ImageDecoder exists only from API 28 (P), so older devices use GifDecoder instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                add(ImageDecoderDecoder.Factory())
            } else {
                add(GifDecoder.Factory())
            }
        }.build()
}
