/*
 * A full-screen activity that plays a Smoothie ad in a SmoothieView for the zone given in its
 * launch intent. createIntent packs both extras, and onCreate inflates the layout, looks up the
 * views, then calls showAd. setupView must run first because showAd reads smoothieView. showAd
 * gives up quietly if either extra or the view is missing. Otherwise, after 500 ms it hands the
 * view and items to BrarilorManager, and each progress update moves the bar and, once past 100
 * percent, shows the close button.
 */
package net.brarilor.android.interstitial

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import net.brarilor.android.R
import net.brarilor.android.BrarilorManager
import net.brarilor.android.model.Smoothie
import net.brarilor.android.smoothie.SmoothieView

internal class InterstitialAdActivity : AppCompatActivity() {

    private var smoothieView: SmoothieView? = null
    private var progressAnimator: ObjectAnimator? = null

    @VisibleForTesting
    internal var progressBar: ProgressBar? = null

    @VisibleForTesting
    internal var closeButton: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interstitial_ad)

        setupView()
        showAd()
    }

    private fun setupView() {
        smoothieView = findViewById(R.id.smoothieView)
        progressBar = findViewById(R.id.progressBar)
        closeButton = findViewById(R.id.close)
    }

    private fun showAd() {
        // API 33 and above use the typed lookup, and older versions fall back to the deprecated
        // untyped overload.
        val smoothie: Smoothie =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                intent.getParcelableExtra(
                    EXTRA_SMOOTHIE_KEY,
                    Smoothie::class.java
                ) ?: return
            else @Suppress("DEPRECATION")
            intent.getParcelableExtra(EXTRA_SMOOTHIE_KEY) ?: return

        val zoneId = intent.getStringExtra(EXTRA_ZONE_ID_KEY) ?: return
        val smoothieView = smoothieView ?: return

        smoothieView.smoothieAdWidgetId = zoneId

        Handler(Looper.getMainLooper()).postDelayed({
            BrarilorManager.setupSmoothieWidgets(
                smoothieWidgets = listOf(smoothieView),
                items = smoothie.items,
                scope = lifecycleScope,
            ) { progress ->
                val progressPercent = progress.toFloat() / 5_000 * 100
                // Progress is scaled against 5000, so 2500 gives 50 percent.
                progressBar?.progress = progressPercent.toInt()

                // The test is strict, so progress of exactly 5000 does not show the button, and
                // every later update sets the click listener again.
                if (progressPercent > 100f) {
                    closeButton?.visibility = View.VISIBLE
                    closeButton?.setOnClickListener { finishAfterTransition() }
                }
            }
        }, 500)
    }

    companion object {
        private const val EXTRA_SMOOTHIE_KEY = "EXTRA_SMOOTHIE_KEY"
        private const val EXTRA_ZONE_ID_KEY = "EXTRA_ZONE_ID_KEY"

        /**
         * Both extra keys are private, so this is the only way to build an intent that showAd can
         * read.
         */
        internal fun createIntent(context: Context, smoothie: Smoothie, zoneId: String): Intent {
            return Intent(context, InterstitialAdActivity::class.java).apply {
                putExtra(EXTRA_SMOOTHIE_KEY, smoothie)
                putExtra(EXTRA_ZONE_ID_KEY, zoneId)
            }
        }
    }
}
