/*
 * Fetches banners from the Retrofit service and forwards banner event URLs to it unchanged.
 */
package net.brarilor.android.respository

import net.brarilor.android.BrarilorManager
import net.brarilor.android.model.Banner
import net.brarilor.android.model.Resource
import net.brarilor.android.network.BrarilorRetrofitService
import net.brarilor.android.network.request.BannerRequest

internal class BannerRepositoryImpl(
    private val remote: BrarilorRetrofitService
) : BannerRepository {

    override suspend fun getBanner(widgets: List<String>, token: String): Resource<Banner> {
        // Each call sends the widget list and token as the request body, reads the device and app
        // fields from BrarilorManager at that moment, fixes the OS name to "android", and maps the
        // response body to a Banner through handleResponse.
        return remote
            .getBanner(
                requestBody = BannerRequest(widgets, token),
                deviceModel = BrarilorManager.deviceModel,
                deviceBrand = BrarilorManager.deviceBrand,
                deviceOs = "android",
                osVersion = BrarilorManager.osVersion,
                osAdvertisingId = BrarilorManager.determineAdvertisingInfo(),
                appPackageName = BrarilorManager.packageName
            )
            .handleResponse { it!!.toBanner() }
    }

    override suspend fun sendBannerEvent(url: String) {
        remote.sendBannerEvent(url)
    }

}
