/*
 * Shared object behind device info, the advertising id and the loading of each ad format. The show
 * and preload methods get a use case from an injection closure on the calling thread. They then
 * launch a closure in the caller's scope, so they return before any network result. The setup
 * methods match fetched items to views by id, then wire listeners that capture the event-sending
 * use cases. The advertising id comes from the Play provider when one exists. Otherwise it is a
 * random hex id that is stored once in private SharedPreferences and reused.
 */
package net.brarilor.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.ads.identifier.AdvertisingIdClient
import androidx.core.content.edit
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.MoreExecutors
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.brarilor.android.banner.BannerView
import net.brarilor.android.model.Banner
import net.brarilor.android.model.Resource
import net.brarilor.android.model.Smoothie
import net.brarilor.android.model.SmoothieItem
import net.brarilor.android.smoothie.SmoothieView
import net.brarilor.android.sticky_smoothie.StickySmoothie
import net.brarilor.android.usecase.GetBannerUseCase
import net.brarilor.android.usecase.GetSmoothieUseCase
import net.brarilor.android.usecase.GetStickySmoothieUseCase
import net.brarilor.android.usecase.SendBannerEventUseCase
import net.brarilor.android.usecase.SendSmoothieEventUseCase

internal object BrarilorManager {
    /**
     * Preference file and key that hold the generated fallback id. Renaming either orphans ids
     * already saved, so every install would generate a new one.
     */
    private const val PREF_FILE_NAME = "AdvertiseIdPrefs"
    private const val PREF_KEY_ADVERTISE_ID = "advertiseId"
    /**
     * Read on every access from the Context that injectByKoin returns, so injection must be ready
     * before this is used.
     */
    internal val packageName: String get() = injectByKoin<Context>().packageName
    internal val deviceModel: String get() = Build.MODEL
    internal val deviceBrand: String get() = Build.BRAND
    /**
     * API level as text: SDK_INT 33 becomes "33", not a release name.
     */
    internal val osVersion: String get() = Build.VERSION.SDK_INT.toString()

    /*
            Returns the id saved for this app, otherwise generates a semi-unique id
            (only for that particular app) and saves it.
         */
    internal fun getOrCreateAdvertisingId(context: Context): String {
        val savedAdvertiseId = getAdvertiseIdFromSharedPreferences(context)

        // The getter defaults to an empty string, so empty means nothing is stored yet. The first
        // call generates and writes an id, and later calls return that stored value.
        return if (savedAdvertiseId.isEmpty()) {
            val generatedAdvertiseId = generateRandomHexString()
            // The ktx edit applies by default, so the disk write is asynchronous while the
            // in-memory value is visible at once.
            saveAdvertiseIdToSharedPreferences(context, generatedAdvertiseId)
            generatedAdvertiseId
        } else {
            savedAdvertiseId
        }
    }

    private fun saveAdvertiseIdToSharedPreferences(context: Context, advertiseId: String) {
        val sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
        sharedPreferences.edit {
            putString(PREF_KEY_ADVERTISE_ID, advertiseId)
        }
    }

    private fun getAdvertiseIdFromSharedPreferences(context: Context): String {
        val sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
        // getString is nullable in its signature, so the elvis keeps the result a non-null String.
        return sharedPreferences.getString(PREF_KEY_ADVERTISE_ID, "") ?: ""
    }

    /**
     * Each character is drawn on its own from 16 hex digits. The default 13 characters give 16^13,
     * about 4.5 × 10^15, possible ids; a length of 0 yields an empty string.
     */
    private fun generateRandomHexString(length: Int = 13): String =
        (1..length).map { "0123456789abcdef".random() }.joinToString("")

    // Uses the Google Play advertising id when a provider is available, otherwise the app's own id.
    internal suspend fun determineAdvertisingInfo() = suspendCoroutine<String> { continuation ->
        val context = injectByKoin<Context>()

        // With a provider, AdvertisingIdCallback resumes the continuation once, on success or
        // failure. directExecutor runs the callback on whichever thread completes the future.
        if (AdvertisingIdClient.isAdvertisingIdProviderAvailable(context)) {
            Futures.addCallback(
                AdvertisingIdClient.getAdvertisingIdInfo(context),
                AdvertisingIdCallback(continuation, context),
                MoreExecutors.directExecutor()
            )
        } else {
            // With no provider, this resumes inside the suspendCoroutine block, which returns the
            // id without really suspending.
            continuation.resume(getOrCreateAdvertisingId(context))
        }
    }

    fun getVastAddress(scope: CoroutineScope, token: String, zoneId: String, listener: Brarilor.VastListener) {
        // Returns at once; the launched work runs, and is cancelled, with scope.
        scope.launch(block = BrarilorManagerGetVastAddressClosure(token, zoneId, listener))
    }

    internal fun showSmoothie(scope: CoroutineScope, smoothieWidgets: List<SmoothieView>, token: String) {
        // The use case is resolved before launch, on the caller's thread. The closure captures it
        // together with scope.
        val smoothieUseCase: GetSmoothieUseCase = BrarilorManagerShowSmoothieInlinedInjectByKoinClosure().value
        scope.launch(block = BrarilorManagerShowSmoothieClosure(smoothieWidgets, smoothieUseCase, token, scope))
    }

    /**
     * For each view, the first item whose targetId equals the view's smoothieAdWidgetId wins, so
     * duplicate targetIds resolve to the earliest item. Views with no match stay untouched, and
     * items that match no view are ignored.
     */
    internal fun setupSmoothieWidgets(
        smoothieWidgets: List<SmoothieView>, items: List<SmoothieItem>, scope: CoroutineScope,
        onProgress: (Int) -> Unit = BrarilorManagerSetupSmoothieWidgetsClosure
    ) {
        smoothieWidgets.forEach { view ->
            val sendAdEventUseCase: SendSmoothieEventUseCase = BrarilorManagerSetupSmoothieWidgetsInlinedInjectByKoinClosure().value
            items.firstOrNull { view.smoothieAdWidgetId == it.targetId }
                ?.let { item ->
                    view.setupViews()
                    // A missing video or URL becomes an empty path.
                    view.setVideoPath(item.video?.url.orEmpty())
                    view.setTitle(item.title)
                    view.setDescription(item.description)
                    view.setButtonText(item.ctaTextTitle)
                    view.setButtonBackgroundColor(item.ctaBackgroundColor)
                    view.setLogo(item.logo)
                    // Captures scope, onProgress, the event use case and this item, so progress
                    // events are tied to the item shown in this view.
                    view.setProgressListener(BrarilorManagerSetupSmoothieWidgetsProgressListenerClosure(scope, onProgress, sendAdEventUseCase, item))
                    view.setOnAdClickedListener(BrarilorManagerSetupSmoothieWidgetsClickListenerClosure(item, view))
                    view.playVideo()
                }
        }
    }

    /**
     * The context should be an Activity, since FLAG_ACTIVITY_NEW_TASK is not added. startActivity
     * throws ActivityNotFoundException when no app handles the URL.
     */
    internal fun openLink(url: String, context: Context) {
        Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
            context.startActivity(this)
        }
    }

    internal fun showBanner(scope: CoroutineScope, bannerWidgets: List<BannerView>, token: String) {
        val bannerUseCase: GetBannerUseCase = BrarilorManagerShowBannerInlinedInjectByKoinClosure().value
        scope.launch(block = BrarilorManagerShowBannerClosure(bannerWidgets, bannerUseCase, token, scope))
    }

    /**
     * The parameter type means only a Success result reaches here. Items match views by item id
     * equal to bannerAdWidgetId, and the first match wins.
     */
    internal fun setupBannerWidgets(bannerWidgets: List<BannerView>, result: Resource.Success<Banner>, coroutineScope: CoroutineScope) {
        bannerWidgets.forEach { view ->
            val sendBannerEventUseCase: SendBannerEventUseCase = BrarilorManagerSetupBannerWidgetsInlinedInjectByKoinClosure().value
            result.data.items
                .firstOrNull { view.bannerAdWidgetId == it.id }
                ?.let { item ->
                    view.setupView(
                        item.thumbnail, BrarilorManagerSetupBannerWidgetsOnClickClosure(item, view),
                        BrarilorManagerSetupBannerWidgetsOnImageLoadedClosure(coroutineScope, sendBannerEventUseCase, item), item.width
                    )
                }
        }
    }

    internal fun showInterstitialAd(scope: CoroutineScope, activity: Activity, zoneId: String, token: String, listener: Brarilor.LoadInterstitialListener) {
        // Delegates straight to preloadInterstitial; the activity travels inside the launched
        // closure.
        preloadInterstitial(scope, activity, zoneId, token, listener)
    }

    private fun preloadInterstitial(scope: CoroutineScope, activity: Activity, zoneId: String, token: String, listener: Brarilor.LoadInterstitialListener) {
        val useCase: GetSmoothieUseCase = BrarilorManagerPreloadInterstitialInlinedInjectByKoinClosure().value
        scope.launch(block = BrarilorManagerPreloadInterstitialClosure(useCase, zoneId, token, listener, activity))
    }

    internal fun showStickySmoothie(scope: CoroutineScope, activity: Activity, token: String, zoneId: String, stickySetupListener: StickySmoothie.StickySetupListener) {
        val stickySmoothieUseCase: GetStickySmoothieUseCase = BrarilorManagerShowStickySmoothieInlinedInjectByKoinClosure().value
        scope.launch(block = BrarilorManagerShowStickySmoothieClosure(stickySmoothieUseCase, zoneId, token, activity, scope, stickySetupListener))
    }

    /**
     * Each call adds another StickySmoothie to the activity's content. Only the first item is
     * used, and an empty item list makes first() throw NoSuchElementException.
     */
    internal fun setupStickySmoothieWidget(activity: Activity, result: Resource.Success<Smoothie>, coroutineScope: CoroutineScope, stickySetupListener: StickySmoothie.StickySetupListener) {
        val stickySmoothie = StickySmoothie(activity).apply {
            // Wrap-size layout params with bottom and centre-horizontal gravity place the view at
            // the bottom centre, over the existing content.
            activity.addContentView(this, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            })
        }
        val sendAdEventUseCase: SendSmoothieEventUseCase = BrarilorManagerSetupStickySmoothieWidgetInlinedInjectByKoinClosure().value
        result.data.items.first().let { item ->
            stickySmoothie.setVideoPath(item.video?.url.orEmpty())
            stickySmoothie.setWebAddress(item.website)
            stickySmoothie.setTitle(item.title)
            stickySmoothie.setDescription(item.description)
            stickySmoothie.setButtonText(item.ctaTextTitle)
            stickySmoothie.setButtonBackgroundColor(item.ctaBackgroundColor)
            stickySmoothie.setLogo(item.logo)
            stickySmoothie.setProgressListener(BrarilorManagerSetupStickySmoothieWidgetProgressListenerClosure(coroutineScope, sendAdEventUseCase, item))
            stickySmoothie.setOnAdClickedListener(BrarilorManagerSetupStickySmoothieWidgetClickListenerClosure(item, stickySmoothie))
            stickySmoothie.playVideo()
            // Called last, so the listener gets a view that is already attached and has had
            // playVideo requested.
            stickySetupListener.onReady(stickySmoothie)
        }
    }
}
