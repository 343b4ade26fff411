/*
 * Combines the loader-created, error and event callbacks into one listener; only the
 * loader-created callback has a default empty body.
 */
package net.brarilor.android.preroll

import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader

interface VastRequestListener {
    fun onAdsLoaderCreated(adsLoader: AdsLoader?) {}
    fun onAdError(adErrorEvent: AdErrorEvent)
    fun onAdEvent(adEvent: AdEvent)
}
