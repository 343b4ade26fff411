/*
 * Holds the inputs for PrerollAd.init: the view and container, the content path and optional
 * listeners. A null videoView makes init throw.
 */
package net.brarilor.android.preroll

import android.content.Context
import android.view.ViewGroup
import android.widget.VideoView

data class PrerollParam(
    val context: Context,
    val videoView: VideoView?,
    val adContainer: ViewGroup,
    val videoPath: String,
    val eventListener: PrerollEventListener?,
    val errorListener: PrerollErrorListener?,
    val adsLoaderListener: PrerollAdsLoaderListener?
)
