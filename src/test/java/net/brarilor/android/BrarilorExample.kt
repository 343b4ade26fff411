/*
 * A single example run that calls each public SDK entry point in turn against the session's
 * `server` and `activity`, and prints what each one produced instead of asserting it. Every call
 * finishes asynchronously on `activity.lifecycleScope`, so each step is followed by `waitFor`,
 * which pumps the main looper until the listener or view shows a result. The VAST address fetched
 * first is reused at the end for the preroll request.
 */
package net.brarilor.android

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.lifecycle.lifecycleScope
import com.google.ads.interactivemedia.v3.api.AdsLoader
import net.brarilor.android.banner.BannerView
import net.brarilor.android.preroll.PrerollAd
import net.brarilor.android.preroll.PrerollAdsLoaderListener
import net.brarilor.android.preroll.PrerollParam
import net.brarilor.android.smoothie.SmoothieView
import net.brarilor.android.sticky_smoothie.StickySmoothie
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The ad SDK's example: each public call in an activity, against the ad server stand-in; prints what it gave back. */
@RunWith(RobolectricTestRunner::class)
class BrarilorExample : BrarilorSession() {
    @Test
    fun run() {
        println("initialize: done (setUp), ad server stand-in at ${server.url}")
        val vast = vastAddress("zone-1")
        println("getVastAddress: $vast")

        // The attribute gives each view the widget id it asks the server for.
        val banner = BannerView(activity, attrs(R.attr.bannerWidgetId, "banner-1"))
        val smoothie = SmoothieView(activity, attrs(R.attr.smoothieWidgetId, "smoothie-1"))
        // The views are put in the activity before the show calls.
        activity.setContentView(LinearLayout(activity).apply { addView(banner); addView(smoothie) })
        Brarilor.showBanner(activity.lifecycleScope, listOf(banner), "token")
        Brarilor.showSmoothie(activity.lifecycleScope, listOf(smoothie), "token")
        // The banner gets an image and a logo, and the smoothie gets its 4 parts; a nonempty
        // `events` means the banner's view event has been sent.
        waitFor("the banner and the smoothie") { banner.childCount == 2 && smoothie.childCount == 4 && server.events.isNotEmpty() }
        println("showBanner: image ${banner.getChildAt(0)}, logo ${banner.getChildAt(1)}, events ${server.events}")
        banner.getChildAt(0).performClick()
        println("  tap opens ${shadowOf(activity).nextStartedActivity.dataString}")
        // The 1 s position reaches the smoothie's first mark, so a second event (its start)
        // follows the banner's view event.
        smoothie.video().seekTo(1000)
        waitFor("the start event") { server.events.size == 2 }
        println("showSmoothie: title '${smoothie.title()}', button '${smoothie.button().text}', " +
            "video ${shadowOf(smoothie.video()).videoPath}, events ${server.events}")
        smoothie.button().performClick()
        println("  tap opens ${shadowOf(activity).nextStartedActivity.dataString}")

        // `interstitial` waits for the listener's answer; the activity it started is read from
        // Robolectric's queue.
        println("showInterstitialAd: ${interstitial("interstitial-1")}, opens ${shadowOf(activity).nextStartedActivity.component}")

        var sticky: StickySmoothie? = null
        Brarilor.showStickySmoothie(activity.lifecycleScope, activity, "token", "sticky-1", object : StickySmoothie.StickySetupListener {
            override fun onReady(stickySmoothie: StickySmoothie) { sticky = stickySmoothie }
        })
        waitFor("the sticky smoothie") { sticky != null }
        println("showStickySmoothie: onReady, title '${sticky!!.findViewById<TextView>(R.id.tvTitle)!!.text}', in ${sticky!!.parent}")

        val container = FrameLayout(activity)
        val video = VideoView(activity).also { container.addView(it) }
        activity.setContentView(container)
        PrerollAd().apply {
            init(PrerollParam(activity, video, container, server.url + "/video/content.mp4", null, null,
                object : PrerollAdsLoaderListener {
                    override fun onAdsLoaderCreated(adsLoader: AdsLoader?) { println("PrerollAd: IMA AdsLoader $adsLoader") }
                }))
            // The preroll is destroyed right after the request, so the example does not wait for
            // an ad to play.
            requestAd(vast)
            println("PrerollAd: ad requested from $vast")
            destroy()
        }
    }
}
