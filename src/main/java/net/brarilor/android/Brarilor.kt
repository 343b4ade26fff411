/*
 * Public entry point of the library. initialize starts Koin with the application context and
 * libModules, then sets a private flag. getVastAddress is the only method that checks that flag,
 * throwing when it is unset. Every other method forwards its arguments to BrarilorManager
 * unchanged. Results come back through the nested listener interfaces.
 */
package net.brarilor.android

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.CoroutineScope
import net.brarilor.android.banner.BannerView
import net.brarilor.android.smoothie.SmoothieView
import net.brarilor.android.sticky_smoothie.StickySmoothie
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext

object Brarilor {
    /**
     * Set only after startKoin returns, and read only by getVastAddress.
     */
    private var isInitialized = false

    @JvmStatic
    fun initialize(application: Application) {
        // If Koin startup throws, the exception propagates before the flag is set, so
        // getVastAddress keeps refusing calls.
        initDi(application)
        isInitialized = true
    }

    private fun initDi(application: Application) {
        GlobalContext.startKoin {
            androidContext(application)
            modules(libModules)
        }
    }

    @JvmStatic
    fun getVastAddress(
        scope: LifecycleCoroutineScope,
        token: String,
        zoneId: String,
        listener: VastListener
    ) {
        // Scope, token, zone and listener are passed through as given.
        if (isInitialized) BrarilorManager.getVastAddress(scope, token, zoneId, listener)
        else throw IllegalStateException("Brarilor is not initialized")
    }

    @JvmStatic
    fun showSmoothie(scope: CoroutineScope, smoothieWidgets: List<SmoothieView>, token: String) {
        BrarilorManager.showSmoothie(scope, smoothieWidgets, token)
    }

    @JvmStatic
    fun showBanner(scope: CoroutineScope, bannerWidgets: List<BannerView>, token: String) {
        BrarilorManager.showBanner(scope, bannerWidgets, token)
    }

    @JvmStatic
    fun showInterstitialAd(
        scope: CoroutineScope,
        activity: Activity,
        zoneId: String,
        token: String,
        listener: LoadInterstitialListener
    ) {
        BrarilorManager.showInterstitialAd(scope, activity, zoneId, token, listener)
    }

    @JvmStatic
    fun showStickySmoothie(
        scope: CoroutineScope,
        activity: Activity,
        token: String,
        zoneId: String,
        stickySetupListener: StickySmoothie.StickySetupListener
    ) {
        BrarilorManager.showStickySmoothie(scope, activity, token, zoneId, stickySetupListener)
    }

    /**
     * Callback for getVastAddress; the address may arrive as null.
     */
    interface VastListener {
        fun onVastRequestCompleted(vastUrl: String?)
    }

    interface LoadInterstitialListener {
        fun onLoad()
        fun onError()
    }
}
