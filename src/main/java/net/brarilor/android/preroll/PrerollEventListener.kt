/*
 * Receives every IMA ad event that PrerollAd forwards, before PrerollAd handles it.
 */
package net.brarilor.android.preroll

import com.google.ads.interactivemedia.v3.api.AdEvent

interface PrerollEventListener : AdEvent.AdEventListener
