/*
 * Plays an IMA pre-roll ad over a VideoView and then hands playback back to the content video.
 * init must run first: it stores the PrerollParam, attaches a MediaController and a
 * VideoAdPlayerImpl to the view, and creates the AdsLoader. The loader's loaded callback keeps the
 * AdsManager and routes its events and errors back here. requestAd then asks for ads and reports
 * content progress from the view. An ad pause saves the content position and stops the video; a
 * resume or an error reloads videoPath and seeks back. destroy and destroyAd release the manager,
 * the loader and the factory.
 */
package net.brarilor.android.preroll

import android.content.Context
import android.media.AudioManager
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.VideoView

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

class PrerollAd {
    /**
     * destroy sets this to null; after that, requestAd and the create helpers return early or
     * return null.
     */
    private var imaSdkFactory: ImaSdkFactory? = ImaSdkFactory.getInstance()
    private lateinit var videoAdPlayerAdapter: VideoAdPlayerImpl
    private var videoPath = ""
    private var videoView: VideoView? = null
    private var videoPlayerContainer: View? = null
    private lateinit var adContainer: ViewGroup
    private var eventListener: PrerollEventListener? = null
    private var errorListener: PrerollErrorListener? = null
    private var adsLoaderListener: PrerollAdsLoaderListener? = null

    private var adsLoader: AdsLoader? = null
    private var adsManager: AdsManager? = null
    /**
     * Content position in milliseconds, taken from VideoView.currentPosition before an ad and
     * sought back to on resume. init resets it to 0.
     */
    private var savedPosition = 0
    /**
     * While this is true, the progress provider reports VIDEO_TIME_NOT_READY to the SDK.
     */
    private var isAdDisplayed = false
    private var mediaController: MediaController? = null

    fun init(param: PrerollParam) {
        savedPosition = 0
        applyParam(param)
    }

    private fun applyParam(param: PrerollParam) {
        // A null VideoView stops init here, before any field is assigned.
        if (param.videoView == null) {
            throw IllegalArgumentException("Android VideoView is null")
        }

        videoPath = param.videoPath
        adContainer = param.adContainer
        videoView = param.videoView
        eventListener = param.eventListener
        errorListener = param.errorListener
        adsLoaderListener = param.adsLoaderListener

        videoView?.let { initVideoPlayer(param) }
    }

    fun requestAd(adTagUrl: String) {
        val videoView = videoView ?: return
        val sdkFactory = imaSdkFactory ?: return
        // If the view, the factory or the request is missing, the call returns without asking for
        // ads. A null adsLoader also makes the request a no-op.
        val request = sdkFactory.createAdsRequest() ?: return
        request.setAdTagUrl(adTagUrl)
        request.setContentProgressProvider(ContentProgressProvider {
            // Example: before prepare, duration is -1, so the provider reports not ready. At 5000
            // ms of a 60000 ms video, it reports VideoProgressUpdate(5000, 60000).
            if (isAdDisplayed || videoView.duration <= 0) VideoProgressUpdate.VIDEO_TIME_NOT_READY
            else VideoProgressUpdate(videoView.currentPosition.toLong(), videoView.duration.toLong())
        })
        adsLoader?.requestAds(request)
    }

    private fun createImaSdkSettings(): ImaSdkSettings? {
        val factory = imaSdkFactory ?: return null
        val settings = factory.createImaSdkSettings() ?: return null
        settings.language = "fa"
        return settings
    }

    private fun createAdDisplayContainer(container: ViewGroup): AdDisplayContainer {
        // This reads the lateinit videoAdPlayerAdapter, so it must run after initVideoPlayer
        // assigns that adapter.
        return ImaSdkFactory.createAdDisplayContainer(container, videoAdPlayerAdapter)
    }

    private fun initVideoPlayer(param: PrerollParam) {
        val context = param.context
        mediaController = MediaController(context).also { it.setAnchorView(videoView) }
        videoView?.setMediaController(mediaController)
        videoAdPlayerAdapter = VideoAdPlayerImpl(
            videoView,
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        )
        // If the settings are null, the bare return leaves initVideoPlayer entirely. adsLoader
        // stays unset, and the listeners and the completion hook are never attached.
        adsLoader = imaSdkFactory?.let {
            it.createAdsLoader(
                context,
                createImaSdkSettings() ?: return,
                createAdDisplayContainer(adContainer)
            )
        }
        adsLoader?.addAdErrorListener { adErrorEvent -> onAdErrorEvent(adErrorEvent) }
        adsLoader?.addAdsLoadedListener { adsManagerLoadedEvent ->
            adsManager = adsManagerLoadedEvent.adsManager
            adsManager?.addAdErrorListener { adErrorEvent -> onAdErrorEvent(adErrorEvent) }
            adsManager?.addAdEventListener { adEvent -> onAdEvent(adEvent) }
            // If the rendering settings are null, the manager is kept but never initialized.
            adsManager?.init(createAdsRenderingSettings() ?: return@addAdsLoadedListener)
        }
        adsLoaderListener?.onAdsLoaderCreated(this.adsLoader)
        videoView?.setOnCompletionListener { videoAdPlayerAdapter.onVideoAdComplete() }
    }

    private fun onAdErrorEvent(adErrorEvent: AdErrorEvent) {
        resumeContent()
        errorListener?.onAdError(adErrorEvent)
    }

    private fun onAdEvent(adEvent: AdEvent) {
        eventListener?.onAdEvent(adEvent)
        when (adEvent.type) {
            // The manager is started as soon as the ad is loaded.
            AdEventType.LOADED -> adsManager?.start()
            AdEventType.CONTENT_PAUSE_REQUESTED -> {
                isAdDisplayed = true
                pauseContentForAds()
            }
            AdEventType.STARTED -> {
            }
            AdEventType.CONTENT_RESUME_REQUESTED -> {
                isAdDisplayed = false
                resumeContent()
            }
            AdEventType.ALL_ADS_COMPLETED -> {
                videoPlayerContainer?.visibility = View.INVISIBLE
                adsManager?.destroy()
                adsManager = null
            }
            else -> {
            }
        }
    }

    private fun removeContainer() {
        // adContainer is lateinit, so destroy and destroyAd throw if init never ran.
        adContainer.removeView(videoPlayerContainer)
    }

    private fun createAdsRenderingSettings(): AdsRenderingSettings? {
        val sdkFactory = imaSdkFactory ?: return null
        return sdkFactory.createAdsRenderingSettings()
    }

    private fun resumeContent() {
        // The content is reloaded from videoPath because pauseContentForAds stopped playback.
        // Example: with savedPosition 12000, the prepared player seeks to 12000 ms and starts;
        // with 0, it starts from the beginning.
        videoView?.let { view ->
            view.setVideoPath(videoPath)
            view.setMediaController(mediaController)
            view.setOnPreparedListener { mediaPlayer ->
                if (savedPosition > 0) {
                    mediaPlayer.seekTo(savedPosition)
                }
                mediaPlayer.start()
            }
            view.setOnCompletionListener {
                videoAdPlayerAdapter.onVideoAdComplete()
            }
        }
    }

    private fun pauseContentForAds() {
        videoView?.also { view ->
            savedPosition = view.currentPosition
            // stopPlayback ends the content player, which is why resumeContent sets the path
            // again. Removing the controller hides content controls during the ad.
            view.stopPlayback()
            view.setMediaController(null)
        }
    }

    fun resumeAd() {
        adsManager?.resume()
    }

    fun pauseAd() {
        adsManager?.pause()
    }

    fun destroy() {
        removeContainer()
        adsManager?.destroy()
        adsManager = null
        adsLoader?.release()
        adsLoader = null
        imaSdkFactory = null
    }

    /**
     * Runs the same teardown steps as destroy.
     */
    fun destroyAd() {
        removeContainer()
        adsManager?.destroy()
        adsManager = null
        adsLoader?.release()
        adsLoader = null
        imaSdkFactory = null
    }
}
