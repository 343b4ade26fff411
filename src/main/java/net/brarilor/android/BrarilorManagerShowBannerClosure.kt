/*
 * Runs as a suspend lambda that gathers the views' widget IDs, requests their banners with the
 * token, and passes a successful result to BrarilorManager.setupBannerWidgets along with the
 * stored scope.
 */
package net.brarilor.android

import kotlinx.coroutines.CoroutineScope
import net.brarilor.android.banner.BannerView
import net.brarilor.android.model.Resource
import net.brarilor.android.usecase.GetBannerUseCase

/**
 * Fetches multiple banner ads in a single request and populates banner views
 */
internal class BrarilorManagerShowBannerClosure(
    private val bannerWidgets: List<BannerView>,
    private val getBannerUseCase: GetBannerUseCase,
    private val token: String,
    private val scope: CoroutineScope,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Views whose bannerAdWidgetId is null are left out of the request but are still handed to
        // setup below.
        val widgetsToFetch = bannerWidgets.mapNotNull { it.bannerAdWidgetId }
        val result = getBannerUseCase(widgetsToFetch, token)

        // Network, server and unknown errors are ignored, so the views stay unchanged and nothing
        // is thrown.
        when (result) {
            is Resource.ErrorResource.NetworkError, is Resource.ErrorResource.ServerError, is Resource.ErrorResource.UnknownError -> {}
            is Resource.Success -> BrarilorManager.setupBannerWidgets(bannerWidgets, result, scope)
        }
    }
}
