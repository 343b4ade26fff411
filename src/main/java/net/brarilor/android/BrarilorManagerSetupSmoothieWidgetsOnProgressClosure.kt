/*
 * Captures one progress value as a coroutine block; running it ignores the scope and hands that
 * value to onProgress.
 */
package net.brarilor.android

import kotlinx.coroutines.CoroutineScope

internal class BrarilorManagerSetupSmoothieWidgetsOnProgressClosure(
    private val onProgress: (progressInMillis: Int) -> Unit,
    private val progressInMillis: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        onProgress(progressInMillis)
    }
}
