/*
 * Exposes a GetBannerUseCase through value, resolved lazily from Koin on first access.
 */
package net.brarilor.android

import net.brarilor.android.usecase.GetBannerUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BrarilorManagerShowBannerInlinedInjectByKoinClosure: KoinComponent {

    val value by inject<GetBannerUseCase>()
}
