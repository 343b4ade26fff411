/*
 * Each call starts a new coroutine in the given scope that sends banner.view to the use case, and
 * it returns without waiting for that coroutine to finish.
 */
package net.brarilor.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.brarilor.android.model.BannerItem
import net.brarilor.android.usecase.SendBannerEventUseCase

// Reports the banner's view event in the background.
internal class BrarilorManagerSetupBannerWidgetsOnImageLoadedClosure(
    private val scope: CoroutineScope,
    private val sendBannerEventUseCase: SendBannerEventUseCase,
    private val banner: BannerItem
) : () -> Unit {

    override fun invoke() {
        scope.launch { sendBannerEventUseCase(banner.view) }
    }
}
