/*
 * Plays IMA ad media in the supplied VideoView and reports playback to the registered
 * VideoAdPlayerCallback listeners. loadAd stores the AdMediaInfo that every later notification
 * passes on, so it must run before playback starts. playAd sets the URI and listeners; once the
 * media is prepared, it starts playback and a 250 ms progress timer. pauseAd and stopAd cancel
 * that timer, and pauseAd also saves the position that the next playAd resumes from.
 */
package net.brarilor.android.preroll

import android.media.AudioManager
import android.media.MediaPlayer.MEDIA_ERROR_TIMED_OUT
import android.media.MediaPlayer.MEDIA_ERROR_UNSUPPORTED
import android.net.Uri
import android.util.Log
import android.widget.VideoView
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import java.util.Timer
import java.util.TimerTask

class VideoAdPlayerImpl(
    private val videoView: VideoView?,
    private val audioManager: AudioManager
) : VideoAdPlayer {

    /**
     * Media length in milliseconds, taken from the prepared MediaPlayer and reported by
     * getAdProgress; it stays 0 until the first prepare.
     */
    private var duration = 0
    /**
     * Saved by pauseAd so that the next prepare can seek back to it; completion resets it to 0 so
     * the following play starts at the beginning.
     */
    private var currentPosition = 0

    private var adMediaInfo: AdMediaInfo? = null
    private val callbacks: MutableList<VideoAdPlayer.VideoAdPlayerCallback> = ArrayList()
    /**
     * Non-null only while progress polling runs; setupTimer creates it and onVideoAdStop cancels
     * it and clears it.
     */
    private var timer: Timer? = null

    init {
        // playAd later replaces this completion listener, so onContentComplete is only sent for
        // completions before the first playAd.
        videoView?.setOnCompletionListener { onVideoAdComplete() }
    }

    private fun setupTimer() {
        Log.i("PrerollVideoAdapter", "startAdTracking")
        // Keeps a second timer from being started if the prepared listener fires again while
        // polling is already active.
        if (timer == null) {
            timer = Timer()
            val updateTimerTask: TimerTask = object : TimerTask() {
                override fun run() {
                    onVideoAdProgress(getAdProgress())
                }
            }
            // The first tick comes after 250 ms and then every 250 ms on the Timer's own
            // background thread, so onAdProgress callbacks run off the main thread.
            timer?.schedule(updateTimerTask, 250, 250)
        }
    }

    private fun onVideoAdEnded() {
        Log.i("PrerollVideoAdapter", "notifyImaSdkAboutAdEnded")
        currentPosition = 0
        for (callback in callbacks) {
            callback.onEnded(adMediaInfo!!)
        }
    }

    private fun onVideoAdProgress(videoProgressUpdate: VideoProgressUpdate) {
        for (callback in callbacks) {
            callback.onAdProgress(adMediaInfo!!, videoProgressUpdate)
        }
    }

    private fun onVideoAdError(error: Int): Boolean {
        Log.i("PrerollVideoAdapter", "notifyImaSdkAboutAdError")

        when (error) {
            MEDIA_ERROR_UNSUPPORTED -> Log.e(
                "PrerollVideoAdapter",
                "notifyImaSdkAboutAdError: MEDIA_ERROR_UNSUPPORTED"
            )
            MEDIA_ERROR_TIMED_OUT -> Log.e(
                "PrerollVideoAdapter",
                "notifyImaSdkAboutAdError: MEDIA_ERROR_TIMED_OUT"
            )
        }

        for (callback in callbacks) {
            callback.onError(adMediaInfo!!)
        }
        // Returning true tells the VideoView that the error was handled, so its completion
        // listener is not also invoked for this error.
        return true
    }

    private fun onVideoAdStop() {
        Log.i("PrerollVideoAdapter", "stopAdTracking")
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    override fun addCallback(videoAdPlayerCallback: VideoAdPlayer.VideoAdPlayerCallback) {
        callbacks.add(videoAdPlayerCallback)
    }

    override fun getAdProgress(): VideoProgressUpdate {
        // Reads the VideoView's live position, not the saved currentPosition.
        return VideoProgressUpdate(videoView!!.currentPosition.toLong(), duration.toLong())
    }

    override fun loadAd(adMediaInfo: AdMediaInfo, adPodInfo: AdPodInfo) {
        this.adMediaInfo = adMediaInfo
    }

    override fun pauseAd(adMediaInfo: AdMediaInfo) {
        Log.i("PrerollVideoAdapter", "pauseAd")
        currentPosition = videoView!!.currentPosition
        videoView.pause()
        onVideoAdStop()
    }

    override fun playAd(adMediaInfo: AdMediaInfo) {
        videoView?.setVideoURI(Uri.parse(adMediaInfo.url))
        videoView?.setOnPreparedListener {
            duration = it.duration
            // For example, after a pause at 12000 ms, playback seeks to 12000 before starting; a
            // value of 0 starts from the beginning.
            if (currentPosition > 0) it.seekTo(currentPosition)
            it.start()
            setupTimer()
        }
        videoView?.setOnErrorListener { _, what, _ -> onVideoAdError(what) }
        videoView?.setOnCompletionListener {
            currentPosition = 0
            onVideoAdEnded()
        }
    }

    override fun release() {
    }

    override fun removeCallback(videoAdPlayerCallback: VideoAdPlayer.VideoAdPlayerCallback) {
        callbacks.remove(videoAdPlayerCallback)
    }

    override fun stopAd(adMediaInfo: AdMediaInfo) {
        Log.i("PrerollVideoAdapter", "stopAd")
        videoView?.stopPlayback()
        onVideoAdStop()
    }

    fun onVideoAdComplete() {
        Log.i("PrerollVideoAdapter", "notifyImaOnContentCompleted")
        for (callback in callbacks) {
            callback.onContentComplete()
        }
    }

    override fun getVolume(): Int {
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Volume as a percentage from 0 to 100
        return currentVolume * 100 / maxVolume
    }
}
