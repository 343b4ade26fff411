package net.brarilor.android.respository

import net.brarilor.android.model.Resource
import net.brarilor.android.model.Smoothie

/**
 * Repository interface that provides access to [Smoothie]
 */
interface SmoothieRepository {
    /**
     * Returns a single [Smoothie] retrieved from remote [Smoothie] data sources.
     */
    suspend fun getSmoothie(widgets: List<String>, token: String): Resource<Smoothie>

    /**
     * Returns a single [Smoothie] retrieved from remote [Smoothie] data sources using sticky ad API.
     */
    suspend fun getStickySmoothie(widget: String, token: String): Resource<Smoothie>

    /**
     * Sends an smoothie event for a given [url]
     */
    suspend fun sendSmoothieEvent(url: String)
}
