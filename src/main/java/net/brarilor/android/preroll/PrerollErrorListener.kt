/*
 * Receives IMA ad errors forwarded from PrerollAd after content resumes.
 */
package net.brarilor.android.preroll

import com.google.ads.interactivemedia.v3.api.AdErrorEvent

interface PrerollErrorListener : AdErrorEvent.AdErrorListener
