/*
 * Robolectric tests of each SDK entry point. Every test gets a fresh `AdServer`, an initialized
 * SDK and an activity from `BrarilorSession`. Each test starts an asynchronous call and then uses
 * `waitFor` or `settle` to pump the main looper until views fill or `server.events` grows.
 * `server.events` records each tracking request as "METHOD path". Ad clicks are checked with
 * `opened()`, which reads the activity's next started `ACTION_VIEW` intent.
 */
package net.brarilor.android

import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.lifecycle.lifecycleScope
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import net.brarilor.android.banner.BannerView
import net.brarilor.android.interstitial.InterstitialAdActivity
import net.brarilor.android.preroll.PrerollAd
import net.brarilor.android.preroll.PrerollAdsLoaderListener
import net.brarilor.android.preroll.PrerollParam
import net.brarilor.android.preroll.VideoAdPlayerImpl
import net.brarilor.android.smoothie.SmoothieView
import net.brarilor.android.sticky_smoothie.StickySmoothie
import net.brarilor.standin.AdServer
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVideoView
import java.net.ServerSocket
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class BrarilorTest : BrarilorSession() {
    /**
     * These are the smoothie's tracking marks in report order; index i pairs with the i-th second
     * in the seek loop of `showSmoothie`.
     */
    private val marks = listOf("start", "firstQuartile", "midpoint", "time", "thirdQuartile", "complete")

    /**
     * `nextStartedActivity` takes the intent off Robolectric's queue, so each call sees a new one;
     * the result is null if nothing was started or the intent is not a view intent.
     */
    private fun opened(): String? = shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

    @Test
    fun getVastAddressPointsAtTheVastServer() {
        val vast = vastAddress("z1")
        assertTrue(vast, vast.startsWith(server.url + "/services/mobile/vast/tok/z1?device-model="))
        // The address is fetched for real, to show the server serves the ad for that zone.
        assertTrue(URL(vast).readText().contains("<Ad id=\"z1\">"))
        // The app's own advertising id (no provider here) is kept between calls.
        val id = Regex("osAdvertisingId=([0-9a-f]{13})&").find(vast)!!.groupValues[1]
        assertTrue(vastAddress("z2").contains("osAdvertisingId=$id&"))
        ShadowBuild.setModel("Galaxy S21+")
        // OkHttp decodes "+" in a query as a space, so the model only reads back unchanged if its
        // space and plus were escaped.
        assertEquals("Galaxy S21+", vastAddress("z3").toHttpUrl().queryParameter("device-model"))
    }

    @Test
    fun showBanner() {
        // Each ad goes to the view of its id, and each view reports its own view event; a view with no id gets none.
        val banners = listOf("b1", "b2").map { BannerView(activity, attrs(R.attr.bannerWidgetId, it)) } + BannerView(activity)
        activity.setContentView(LinearLayout(activity).apply { banners.forEach { addView(it) } })
        // The list is passed reversed, so ads must be matched to views by id, not by position; the
        // third banner, which has no id, must stay empty.
        Brarilor.showBanner(activity.lifecycleScope, banners.reversed(), "tok")
        waitFor("the images and the logos") { banners[0].childCount == 2 && banners[1].childCount == 2 }
        assertEquals(0, banners[2].childCount)
        val image = banners[0].getChildAt(0) as ImageView
        assertNotNull(image.drawable)
        assertTrue(banners[0].getChildAt(1) is ImageView)
        // The two view events may arrive in either order, hence the sort.
        waitFor("the view events") { server.events.sorted() == listOf("POST /track/banner/b1/view", "POST /track/banner/b2/view") }
        image.performClick()
        assertEquals(server.url + "/click/banner/b1", opened())
    }

    @Test
    fun showSmoothie() {
        val ids = listOf("s1", "s2")
        val smoothies = ids.map { SmoothieView(activity, attrs(R.attr.smoothieWidgetId, it)) }
        activity.setContentView(LinearLayout(activity).apply { smoothies.forEach { addView(it) } })
        Brarilor.showSmoothie(activity.lifecycleScope, smoothies.reversed(), "tok")
        waitFor("the smoothies") { smoothies.all { it.childCount == 4 } }
        val smoothie = smoothies[0]
        assertEquals("Smoothie s1", smoothie.title())
        assertEquals("Smoothie s2", smoothies[1].title())
        // Child 2 is a `WebView` that gets the ad's HTML description.
        assertTrue(shadowOf(smoothie.getChildAt(2) as WebView).lastLoadDataWithBaseURL.data.contains("<p>Ad s1</p>"))
        assertEquals("Open s1", smoothie.button().text.toString())
        assertEquals(server.url + "/video/s1.mp4", shadowOf(smoothie.video()).videoPath)
        // The click mask over the video is no second video surface.
        assertFalse((smoothie.getChildAt(0) as ViewGroup).getChildAt(1) is SurfaceView)
        settle()
        // Letting the progress timers tick while the videos sit at 0 must report nothing.
        assertEquals(listOf<String>(), server.events)
        // Each mark of the 8 s videos is reported once, for each video, when its position reaches it.
        for ((i, second) in listOf(1, 2, 4, 5, 6, 8).withIndex()) {
            // Seconds 1, 2, 4, 5, 6 and 8 reach start, firstQuartile, midpoint, time,
            // thirdQuartile and complete. Two videos report each mark, so after mark i there are
            // 2*(i+1) events; for example, after midpoint (i=2) there are 6.
            smoothies.forEach { it.video().seekTo(second * 1000) }
            waitFor("the ${marks[i]} events") { server.events.size == 2 * (i + 1) }
        }
        settle()
        // The extra ticks after the last seek must add no repeats: each of the 12 events appears
        // exactly once.
        assertEquals(ids.flatMap { id -> marks.map { "GET /track/smoothie/$id/$it" } }.sorted(), server.events.sorted())
        smoothie.button().performClick()
        assertEquals(server.url + "/click/smoothie/s1", opened())
    }

    @Test
    fun showInterstitialAd() {
        assertEquals("load", interstitial("i1"))
        val intent = shadowOf(activity).nextStartedActivity
        // The intent the SDK started is built into a real `InterstitialAdActivity`.
        val ad = Robolectric.buildActivity(InterstitialAdActivity::class.java, intent).setup().get()
        val smoothie = ad.findViewById<SmoothieView>(R.id.smoothieView)!!
        waitFor("the smoothie") { smoothie.childCount == 4 }
        assertEquals("Smoothie i1", smoothie.title())
        // The close button shows once 5 s of the ad have played.
        val close = ad.findViewById<View>(R.id.close)!!
        smoothie.video().seekTo(3000)
        // At 3 s the test expects 60, which is 3 of the 5 s; the close button is still hidden.
        waitFor("the progress") { ad.findViewById<ProgressBar>(R.id.progressBar)!!.progress == 60 }
        assertEquals(View.GONE, close.visibility)
        smoothie.video().seekTo(5500)
        waitFor("the close button") { close.visibility == View.VISIBLE }
        close.performClick()
        assertTrue(ad.isFinishing)
    }

    @Test
    fun showStickySmoothie() {
        var ready: StickySmoothie? = null
        Brarilor.showStickySmoothie(activity.lifecycleScope, activity, "tok", "st1", object : StickySmoothie.StickySetupListener {
            override fun onReady(stickySmoothie: StickySmoothie) { ready = stickySmoothie }
        })
        waitFor("onReady") { ready != null }
        val sticky = ready!!
        assertSame(activity.findViewById<View>(android.R.id.content), sticky.parent)
        assertEquals("Sticky smoothie st1", sticky.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        assertEquals("brarilor.example/st1", sticky.findViewById<TextView>(R.id.tvWeb)!!.text.toString())
        sticky.findViewById<TextView>(R.id.tvButton)!!.performClick()
        assertEquals(server.url + "/click/smoothie/st1", opened())
        // Closing it releases its player.
        val player = StickySmoothie::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(sticky) as MediaPlayer
        sticky.findViewById<View>(R.id.ivClose)!!.performClick()
        // `END` is the state a released `MediaPlayer` reaches.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun prerollAdRequestsTheVastAddress() {
        val container = FrameLayout(activity)
        val video = VideoView(activity)
        container.addView(video)
        activity.setContentView(container)
        var loader: AdsLoader? = null
        val ad = PrerollAd()
        ad.init(PrerollParam(activity, video, container, server.url + "/video/content.mp4", null, null,
            object : PrerollAdsLoaderListener {
                override fun onAdsLoaderCreated(adsLoader: AdsLoader?) { loader = adsLoader }
            }))
        // This is checked without waiting, so `init` must call the listener before it returns.
        assertNotNull(loader)
        ad.requestAd(vastAddress("p1"))
        ad.destroy()
        // The player that IMA drives pauses and stops the ad in the video view.
        val player = VideoAdPlayerImpl(video, activity.getSystemService(AudioManager::class.java)!!)
        val media = AdMediaInfo(server.url + "/video/p1.mp4")
        player.playAd(media)
        player.pauseAd(media)
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).currentVideoState)
        player.stopAd(media)
        assertEquals(ShadowVideoView.STOP, shadowOf(video).currentVideoState)
    }

    @Test
    fun serverAndNetworkErrorsReachTheListener() {
        server.failing = true
        assertEquals("error", interstitial("i1"))
        // After the failure the same zone must load again.
        server.failing = false
        assertEquals("load", interstitial("i1"))
        // `ServerSocket(0)` picks a free port and `use` closes it, so nothing listens there;
        // pointing `AdServer.PROPERTY` at it gives the third call a connection error.
        System.setProperty(AdServer.PROPERTY, "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        assertEquals("error", interstitial("i1"))
    }
}
