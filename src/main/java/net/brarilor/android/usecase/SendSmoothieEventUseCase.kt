/*
 * Sends a video's tracking URLs through the repository as playback progresses. Each call turns the
 * progress into whole seconds and works out quarter marks from the video's length. Each event is
 * sent when the progress matches its mark, at most once per instance. The flags are never reset,
 * so a second playback on the same instance sends nothing.
 */
package net.brarilor.android.usecase

import net.brarilor.android.model.SmoothieItem
import net.brarilor.android.respository.SmoothieRepository

/**
 * A use case responsible for sending tracking events to Adserver while video is playing.
 * It is important that events are just sent once.
 *
 * @param repo The repo to send smoothie events to
 *
 */
class SendSmoothieEventUseCase(private val repo: SmoothieRepository) {
    /**
     * Each flag is set before its URL is checked, so a null URL still uses up that event.
     */
    private var isFirstQuartileEventSent = false
    private var isMidpointEventSent = false
    private var isCompleteEventSent = false
    private var isStartEventSent = false
    private var isThirdQuartileEventSent = false
    private var isTimeEventSent = false

    suspend operator fun invoke(
        smoothie: SmoothieItem,
        progressInMillis: Int
    ) {
        // Integer division truncates, so 1999 ms gives 1 s.
        val progressInSeconds = progressInMillis / 1000

        val totalDuration = smoothie.video?.seconds ?: 0
        // For a 30 s video the marks are 7, 15 and 22; with no video all are 0.
        val firstQuartile = (totalDuration * 0.25).toInt()
        val midpoint = (totalDuration * 0.50).toInt()
        val thirdQuartile = (totalDuration * 0.75).toInt()

        // Start fires only for progress from 1000 to 1999 ms.
        if (isStartEventSent.not() && (progressInSeconds > 0 && progressInSeconds <= 1)) {
            isStartEventSent = true
            smoothie.video?.tracking?.start?.let { sendEvent(it) }
        }

        // Exact matching means a second that is never reported misses its event.
        if (isFirstQuartileEventSent.not() && progressInSeconds == firstQuartile) {
            isFirstQuartileEventSent = true
            smoothie.video?.tracking?.firstQuartile?.let { sendEvent(it) }
        }

        if (isMidpointEventSent.not() && progressInSeconds == midpoint) {
            isMidpointEventSent = true
            smoothie.video?.tracking?.midpoint?.let { sendEvent(it) }
        }

        if (isThirdQuartileEventSent.not() && progressInSeconds == thirdQuartile) {
            isThirdQuartileEventSent = true
            smoothie.video?.tracking?.thirdQuartile?.let { sendEvent(it) }
        }

        if (isCompleteEventSent.not() && progressInSeconds == (smoothie.video?.seconds ?: 0)) {
            isCompleteEventSent = true
            smoothie.video?.tracking?.complete?.let { sendEvent(it) }
        }

        // Sent at 5 s whatever the video's length.
        if (isTimeEventSent.not() && progressInSeconds == 5) {
            isTimeEventSent = true
            smoothie.video?.tracking?.time?.let { sendEvent(it) }
        }
    }

    private suspend fun sendEvent(url: String) {
        repo.sendSmoothieEvent(url)
    }
}
