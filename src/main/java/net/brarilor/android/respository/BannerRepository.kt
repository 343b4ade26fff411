package net.brarilor.android.respository

import net.brarilor.android.model.Banner
import net.brarilor.android.model.Resource

/**
 * Repository interface that provides access to [Banner]
 */
interface BannerRepository {
    /**
     * Returns a single [Banner] retrieved from remote [Banner] data sources.
     */
    suspend fun getBanner(widgets: List<String>, token: String): Resource<Banner>

    /**
     * Sends a banner event for a given [url]
     */
    suspend fun sendBannerEvent(url: String)
}
