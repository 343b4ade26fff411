/*
 * Callback that receives the AdsLoader once init creates it.
 */
package net.brarilor.android.preroll

import com.google.ads.interactivemedia.v3.api.AdsLoader

interface PrerollAdsLoaderListener {
    fun onAdsLoaderCreated(adsLoader: AdsLoader?) {}
}
