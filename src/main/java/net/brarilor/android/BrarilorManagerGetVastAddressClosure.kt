/*
 * Runs as a suspending function in a coroutine scope: it joins device and app fields into a query
 * on the VAST address, passes it through toServer and gives the listener its string form.
 */
package net.brarilor.android

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import okhttp3.HttpUrl.Companion.toHttpUrl

// Builds the VAST request address from device details and hands it to the listener.
internal class BrarilorManagerGetVastAddressClosure(
    private val token: String,
    private val zoneId: String,
    private val listener: Brarilor.VastListener
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Only values go through Uri.encode, so a brand of A B becomes deviceBrand=A%20B; keys are
        // used as written, and pairs are joined with &.
        val query =
            mapOf(
                "device-model" to BrarilorManager.deviceModel,
                "deviceBrand" to BrarilorManager.deviceBrand,
                "device-os" to "android",
                "osVersion" to BrarilorManager.osVersion,
                "osAdvertisingId" to BrarilorManager.determineAdvertisingInfo(),
                "app-package-name" to BrarilorManager.packageName
            ).map { "${it.key}=${Uri.encode(it.value)}" }.joinToString("&")

        val vastAddress =
            "https://video.vastserver.example/services/mobile/vast/$token/$zoneId?$query"
        listener.onVastRequestCompleted(toServer(vastAddress.toHttpUrl()).toString())
    }
}
