/*
 * Fetches smoothies from the remote service and returns them as a Resource. Both fetch methods
 * build a request body, attach device headers read from BrarilorManager at call time, and map the
 * response body through handleResponse. Event reporting just forwards a URL to the service.
 */
package net.brarilor.android.respository

import net.brarilor.android.BrarilorManager
import net.brarilor.android.model.Resource
import net.brarilor.android.model.Smoothie
import net.brarilor.android.network.BrarilorRetrofitService
import net.brarilor.android.network.request.SmoothieRequest
import net.brarilor.android.network.request.StickySmoothieRequest

internal class SmoothieRepositoryImpl(
    private val remote: BrarilorRetrofitService,
) : SmoothieRepository {
    /**
     * Sends all given widgets in one request, and deviceOs is always the literal "android".
     */
    override suspend fun getSmoothie(widgets: List<String>, token: String): Resource<Smoothie> {
        val request = SmoothieRequest(widgets = widgets, token = token)
        return remote.getSmoothie(
            requestBody = request,
            appPackageName = BrarilorManager.packageName,
            deviceBrand = BrarilorManager.deviceBrand,
            deviceModel = BrarilorManager.deviceModel,
            deviceOs = "android",
            osVersion = BrarilorManager.osVersion,
            osAdvertisingId = BrarilorManager.determineAdvertisingInfo()
        ).handleResponse {
            // This mapping assumes a non-null body, and a null one throws NullPointerException
            // inside this lambda.
            it!!.toSmoothie()
        }
    }

    override suspend fun getStickySmoothie(
        widget: String,
        token: String,
    ): Resource<Smoothie> {
        // The sticky request still takes a list, so a single widget "a" is sent as ["a"].
        val request = StickySmoothieRequest(widgets = listOf(widget), token = token)
        return remote.getStickySmoothie(
            requestBody = request,
            appPackageName = BrarilorManager.packageName,
            deviceBrand = BrarilorManager.deviceBrand,
            deviceModel = BrarilorManager.deviceModel,
            deviceOs = "android",
            osVersion = BrarilorManager.osVersion,
            osAdvertisingId = BrarilorManager.determineAdvertisingInfo()
        ).handleResponse {
            it!!.toSmoothie()
        }
    }

    override suspend fun sendSmoothieEvent(url: String) {
        // Nothing is returned or mapped here, so callers get no Resource from this call.
        remote.sendSmoothieEvent(url)
    }
}
