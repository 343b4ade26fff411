/*
 * Fetches smoothie data for a list of smoothie views and, on success, hands the returned items to
 * BrarilorManager to fill those views. Each instance is run as a suspend function: it gathers
 * widget ids, calls the use case with them and the token, and acts only on the Success branch.
 */
package net.brarilor.android

import kotlinx.coroutines.CoroutineScope
import net.brarilor.android.model.Resource
import net.brarilor.android.smoothie.SmoothieView
import net.brarilor.android.usecase.GetSmoothieUseCase

internal class BrarilorManagerShowSmoothieClosure internal constructor(
    private val smoothieWidgets: List<SmoothieView>,
    private val getSmoothieUseCase: GetSmoothieUseCase,
    private val token: String,
    private val scope: CoroutineScope
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Views with a null smoothieAdWidgetId are dropped, so the request may carry fewer ids
        // than there are views. The call still runs when the list is empty.
        val widgetIds = smoothieWidgets
            .mapNotNull { it.smoothieAdWidgetId }

        when (val res = getSmoothieUseCase(widgetIds, token)) {
            // Errors are ignored; nothing is shown.
            is Resource.ErrorResource.NetworkError -> {
            }
            is Resource.ErrorResource.ServerError -> {
            }
            is Resource.ErrorResource.UnknownError -> {
            }
            is Resource.Success -> {
                BrarilorManager.setupSmoothieWidgets(
                    smoothieWidgets = smoothieWidgets,
                    items = res.data.items,
                    scope = scope
                )
            }
        }
    }
}
