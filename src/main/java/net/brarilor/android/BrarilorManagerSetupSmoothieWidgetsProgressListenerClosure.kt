/*
 * On each progress tick, starts two independent coroutines in the scope. One runs on the main
 * dispatcher and passes the value to onProgress, and the other runs in the scope's own context and
 * sends the smoothie event.
 */
package net.brarilor.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.brarilor.android.model.SmoothieItem
import net.brarilor.android.smoothie.SmoothieView
import net.brarilor.android.usecase.SendSmoothieEventUseCase

class BrarilorManagerSetupSmoothieWidgetsProgressListenerClosure internal constructor(
    private val scope: CoroutineScope,
    private val onProgress: (progressInMillis: Int) -> Unit,
    private val sendSmoothieEventUseCase: SendSmoothieEventUseCase,
    private val smoothie: SmoothieItem,
): SmoothieView.ProgressListener {

    override fun onProgress(progressInMillis: Int) {
        // A new block captures this tick's value, so each launch reports its own number.
        scope.launch(Dispatchers.Main, block = BrarilorManagerSetupSmoothieWidgetsOnProgressClosure(onProgress, progressInMillis))
        scope.launch { sendSmoothieEventUseCase(smoothie, progressInMillis) }
    }
}
