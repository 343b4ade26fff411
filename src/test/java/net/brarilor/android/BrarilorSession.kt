package net.brarilor.android

import android.os.Looper.getMainLooper
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import net.brarilor.android.smoothie.SmoothieView
import net.brarilor.standin.AdServer
import org.junit.After
import org.junit.Before
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** What the SDK's tests and its example share: the ad server stand-in, an initialized SDK and an activity. */
abstract class BrarilorSession {
    lateinit var server: AdServer
    lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        // Activities get display contexts, as on a device (BannerView asks for the display).
        System.setProperty("robolectric.createActivityContexts", "true")
        // The stand-in's videos are 8 s long.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(8000, 0) }
        server = AdServer.start()
        Brarilor.initialize(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
        GlobalContext.stopKoin()
        System.clearProperty("robolectric.createActivityContexts")
    }

    /** Runs the main looper (and its clock) until [done], while the stand-in answers on its own thread. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Lets about three ticks of the players' 250 ms progress timers pass. */
    fun settle() = repeat(15) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(50)
    }

    /** The attribute a layout gives a BannerView or SmoothieView. */
    fun attrs(attr: Int, value: String) = Robolectric.buildAttributeSet().addAttribute(attr, value).build()

    fun vastAddress(zone: String): String {
        var vast: String? = null
        Brarilor.getVastAddress(activity.lifecycleScope, "tok", zone, object : Brarilor.VastListener {
            override fun onVastRequestCompleted(vastUrl: String?) { vast = vastUrl }
        })
        waitFor("the VAST address") { vast != null }
        return vast!!
    }

    /** "load" or "error", as the listener of showInterstitialAd heard it. */
    fun interstitial(zone: String): String {
        var heard = ""
        Brarilor.showInterstitialAd(activity.lifecycleScope, activity, zone, "tok", object : Brarilor.LoadInterstitialListener {
            override fun onLoad() { heard = "load" }
            override fun onError() { heard = "error" }
        })
        waitFor("the interstitial") { heard != "" }
        return heard
    }

    // The parts SmoothieView builds in setupViews: the video section, title, description and button.
    fun SmoothieView.video() = (getChildAt(0) as ViewGroup).getChildAt(0) as VideoView
    fun SmoothieView.title() = (getChildAt(1) as TextView).text.toString()
    fun SmoothieView.button() = getChildAt(3) as TextView
}
