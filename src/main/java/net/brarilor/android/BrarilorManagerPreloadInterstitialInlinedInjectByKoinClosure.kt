/*
 * Exposes GetSmoothieUseCase through value, which Koin resolves lazily on its first read.
 */
package net.brarilor.android

import net.brarilor.android.usecase.GetSmoothieUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BrarilorManagerPreloadInterstitialInlinedInjectByKoinClosure : KoinComponent {
    val value: GetSmoothieUseCase by inject()
}
