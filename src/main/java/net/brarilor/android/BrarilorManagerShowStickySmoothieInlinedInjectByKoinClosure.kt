/*
 * Gets a GetStickySmoothieUseCase from Koin, resolved lazily the first time value is read.
 */
package net.brarilor.android

import net.brarilor.android.usecase.GetStickySmoothieUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BrarilorManagerShowStickySmoothieInlinedInjectByKoinClosure : KoinComponent {
    val value: GetStickySmoothieUseCase by inject()
}
