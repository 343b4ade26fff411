/*
 * Exposes SendBannerEventUseCase through value, which Koin resolves lazily on its first read.
 */
package net.brarilor.android

import net.brarilor.android.usecase.SendBannerEventUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BrarilorManagerSetupBannerWidgetsInlinedInjectByKoinClosure : KoinComponent {
    val value: SendBannerEventUseCase by inject()
}
