/*
 * Bridges a Guava advertising-id future into a suspended coroutine. Success resumes it with the
 * id, or with empty text when the info or id is null. Failure resumes it with BrarilorManager's
 * app-local id instead of throwing.
 */
package net.brarilor.android

import android.content.Context
import androidx.ads.identifier.AdvertisingIdInfo
import com.google.common.util.concurrent.FutureCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class AdvertisingIdCallback(private val continuation: Continuation<String>, private val context: Context): FutureCallback<AdvertisingIdInfo> {
        override fun onSuccess(advertisingIdInfo: AdvertisingIdInfo?) = continuation.resume(advertisingIdInfo?.id.orEmpty())
        override fun onFailure(t: Throwable) = continuation.resume(BrarilorManager.getOrCreateAdvertisingId(context))
    }
