/*
 * Exposes a SendSmoothieEventUseCase through value, resolved lazily from Koin on first read.
 */
package net.brarilor.android

import net.brarilor.android.usecase.SendSmoothieEventUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BrarilorManagerSetupStickySmoothieWidgetInlinedInjectByKoinClosure: KoinComponent {

    val value by inject<SendSmoothieEventUseCase>()
}
