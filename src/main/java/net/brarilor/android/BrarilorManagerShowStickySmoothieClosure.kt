/*
 * Loads a sticky smoothie for one zone and, on success, passes the whole Success result to
 * BrarilorManager to set up a sticky widget in the given activity. Each instance is run as a
 * suspend function, and error results leave the screen unchanged.
 */
package net.brarilor.android

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import net.brarilor.android.model.Resource
import net.brarilor.android.sticky_smoothie.StickySmoothie
import net.brarilor.android.usecase.GetStickySmoothieUseCase

internal class BrarilorManagerShowStickySmoothieClosure internal constructor(
    private val getStickySmoothieUseCase: GetStickySmoothieUseCase,
    private val zoneId: String,
    private val token: String,
    private val activity: Activity,
    private val scope: CoroutineScope,
    private val stickySetupListener: StickySmoothie.StickySetupListener?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        when (val res = getStickySmoothieUseCase(
            zoneId,
            token
        )) {
            // Errors are ignored; nothing is shown.
            is Resource.ErrorResource.NetworkError -> {
            }
            is Resource.ErrorResource.ServerError -> {
            }
            is Resource.ErrorResource.UnknownError -> {
            }
            is Resource.Success -> {
                // A listener must be supplied whenever the load succeeds, because the !! throws a
                // NullPointerException if stickySetupListener is null.
                BrarilorManager.setupStickySmoothieWidget(activity, res, scope, stickySetupListener!!)
            }
        }
    }
}
