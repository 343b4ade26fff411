package net.brarilor.android.usecase

import net.brarilor.android.respository.BannerRepository

/**
 * A use case responsible for sending a banner tracking event to Adserver.
 * It is important that the event is just sent once.
 *
 * @param repo The repo to send banner events to
 *
 */
class SendBannerEventUseCase(private val repo: BannerRepository) {
    private var isEventSent = false

    suspend operator fun invoke(url: String) {
        if (isEventSent) return
        isEventSent = true
        repo.sendBannerEvent(url)
    }
}
