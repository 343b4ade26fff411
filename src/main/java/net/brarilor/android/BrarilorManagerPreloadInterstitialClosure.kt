/*
 * Runs as a suspending function that fetches ad data for one zone through the use case and reports
 * an error or a load to the listener; on success it starts the interstitial activity with that
 * data and no opening animation.
 */
package net.brarilor.android

import android.app.Activity
import android.os.Build
import kotlinx.coroutines.CoroutineScope
import net.brarilor.android.interstitial.InterstitialAdActivity
import net.brarilor.android.model.Resource
import net.brarilor.android.usecase.GetSmoothieUseCase

internal class BrarilorManagerPreloadInterstitialClosure(
    private val getSmoothieUseCase: GetSmoothieUseCase,
    private val zoneId: String,
    private val token: String,
    private val listener: Brarilor.LoadInterstitialListener,
    private val activity: Activity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The zone is wrapped in a one-item list, and a result that is neither an error nor a
        // success calls nothing on the listener.
        val smoothieResult = getSmoothieUseCase(listOf(zoneId), token)
        if (smoothieResult is Resource.ErrorResource) {
            listener.onError()
        } else if (smoothieResult is Resource.Success) {
            listener.onLoad()
            val intent = InterstitialAdActivity.createIntent(activity, smoothieResult.data, zoneId)
            activity.startActivity(intent)
            // Open the interstitial without any transition animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, 0, 0)
            } else {
                @Suppress("DEPRECATION")
                activity.overridePendingTransition(0, 0)
            }
        }
    }
}
