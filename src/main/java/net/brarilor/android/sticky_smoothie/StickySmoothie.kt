/*
 * Shows a sticky card with a looping video on a TextureView, a title, a web address, a logo, an
 * HTML description and a call-to-action button, inside a MotionLayout that switches between a
 * collapsed start state and an expanded end state. The caller sets the source with setVideoPath,
 * then calls playVideo, which prepares the MediaPlayer synchronously and starts a Timer. Once the
 * surface texture exists, a prepared listener mutes the video and starts it. The Timer reports the
 * playback position every 250 ms until pause or destroy cancels it. pause and resume share
 * currentPosition. After destroy, the player and most view fields are null, so the null-safe calls
 * in the other methods do nothing.
 */
package net.brarilor.android.sticky_smoothie

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.GestureDetectorCompat

import coil.load
import coil.transform.CircleCropTransformation

import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs

import net.brarilor.android.R
import net.brarilor.android.smoothie.SmoothieView

class StickySmoothie @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private var videoView: TextureView? = null
    private var webAddressView: TextView? = null
    private var titleView: TextView? = null
    private var descriptionView: WebView? = null
    private var buttonView: TextView? = null
    private var volumeView: ImageView? = null
    private var logoView: ImageView? = null
    private var motionLayout: MotionLayout? = null
    private var collapseView: ImageView? = null
    private var closeView: ImageView? = null
    /**
     * Created in init and released only by destroy; every use is null-safe, so calls after destroy
     * do nothing.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Non-null only while progress reporting is active; setupTimer creates it and onVideoStop
     * cancels it and clears it.
     */
    private var timer: Timer? = null
    private var progressListener: SmoothieView.ProgressListener? = null

    /**
     * Detects vertical flings: both the travel and the speed must exceed 100. For example, a fling
     * that moves 150 px down at 300 px/s gives diffY = 150, so onSwipeDown runs and the card
     * collapses. The same fling moving 80 px is ignored.
     */
    private val gestureDetector by lazy {
        GestureDetectorCompat(context, object: GestureDetector.SimpleOnGestureListener() {
            private val SWIPE_THRESHOLD = 100
            private val SWIPE_VELOCITY_THRESHOLD = 100

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Without a starting event there is no distance to measure, so the fling is not
                // handled.
                if (e1 == null) return false

                val diffY = e2.y - e1.y

                if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0)
                        onSwipeDown()
                    else
                        onSwipeUp()
                }
                // Returns true even when the thresholds are not met, so every fling with a start
                // event counts as consumed.
                return true
            }
            // Claiming the down event lets onTouchEvent return true for it, so this view keeps
            // receiving the rest of the gesture, including the fling.
            override fun onDown(e: MotionEvent): Boolean = true
        })
    }

    /**
     * Playback position in milliseconds, saved by pause and restored by resume; it starts at 0.
     */
    private var currentPosition = 0

    private var onAdClickedListener : SmoothieView.OnAdClickedListener? = null

    /**
     * Starts true to match the prepared listener, which always starts playback muted.
     */
    private var isMute = true

    // CSS for custom fonts and center-center alignment
    private val descriptionStyle = """
        <style type="text/css">
            @font-face {
                font-family: 'MyCustomFont';
                src: url('file:///android_asset/fonts/regular.ttf');
            }
            body {
                font-family: 'MyCustomFont';
                display: flex;
                justify-content: center;
                align-items: center;
                margin: 0;
                color : #e5e5e5;
            }
        </style>
    """.trimIndent()

    init {
        mediaPlayer = MediaPlayer()
        // Inflates without attaching and then adds the view, so findViewById in setupView can
        // resolve the layout's children.
        LayoutInflater.from(context).inflate(R.layout.sticky_smoothie_layout, this, false)
            .also { view -> addView(view) }

        setupView()
    }

    private fun setupView() {
        // Must run first, because the setup calls after it read the view fields that this call
        // fills.
        findViews()
        setupMotionLayout()
        setupVolumeIcon()
        setupVideoView()
        setupWebView()

        collapseView?.setOnClickListener {
            motionLayout?.transitionToStart()
        }
        closeView?.setOnClickListener {
            destroy()
        }
    }

    /**
     * Removes the children and pauses, which saves the position and cancels the timer, before it
     * releases the player. Later calls to pause, resume or playVideo find a null player.
     */
    fun destroy() {
        removeAllViews()
        pause()
        mediaPlayer?.release()
        mediaPlayer = null

        videoView = null
        webAddressView = null
        titleView = null
        descriptionView = null
        buttonView = null
        volumeView = null
        logoView = null
        collapseView = null
        closeView = null
    }

    private fun setupVideoView() {
        videoView?.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // Playback can only render after the texture exists, so the surface, looping and
                // the start-on-prepare behaviour are all attached here.
                mediaPlayer?.setSurface(Surface(surface))
                mediaPlayer?.isLooping = true
                mediaPlayer?.setOnPreparedListener { mp ->
                    mute()
                    mp.start()
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

            // Returning true lets the TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    private fun setupWebView() {
        descriptionView?.settings?.javaScriptEnabled = false
        descriptionView?.settings?.allowFileAccess = false
        descriptionView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Waits 200 ms on the main thread after the page loads, then asks this view to lay
                // out again so it can measure the rendered description.
                Handler(Looper.getMainLooper()).postDelayed({
                    requestLayout()
                }, 200)
            }
        }
    }

    private fun findViews() {
        videoView = findViewById(R.id.videoView)
        titleView = findViewById(R.id.tvTitle)
        descriptionView = findViewById(R.id.tvDesc)
        buttonView = findViewById(R.id.tvButton)
        volumeView = findViewById(R.id.ivVolume)
        logoView = findViewById(R.id.ivLogo)
        webAddressView = findViewById(R.id.tvWeb)
        collapseView = findViewById(R.id.ivCollapse)
        closeView = findViewById(R.id.ivClose)
    }

    private fun setupMotionLayout() {
        motionLayout = findViewById(R.id.motionLayout)
        motionLayout?.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                // At the start state the title is right-aligned at 12 dp and the description is
                // made transparent, though it still takes up layout space. At the end state the
                // title is centred at 14 dp and the description is shown.
                if (currentId == R.id.start) {
                    titleView?.gravity = Gravity.RIGHT
                    descriptionView?.alpha = 0f
                    titleView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                } else if (currentId == R.id.end) {
                    titleView?.gravity = Gravity.CENTER
                    descriptionView?.alpha = 1f
                    titleView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                }
                descriptionView?.requestLayout()
                requestLayout()
            }

            override fun onTransitionStarted(
                motionLayout: MotionLayout?, startId: Int, endId: Int
            ) {
            }

            override fun onTransitionChange(
                motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float
            ) {
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float
            ) {
            }
        })
    }

    private fun setupBackground(color: String) {
        val background = findViewById<View>(R.id.bg)

        val startColor = Color.BLACK
        val midColor = Color.rgb(9, 9, 121)
        // parseColor throws on strings it cannot read, for example "blue-ish"; those fall back to
        // the fixed default colour.
        val endColor = try {
            Color.parseColor(color)
        } catch (e: Exception) {
            Color.parseColor("#0389d1")
        }

        val gradient = GradientDrawable(
            GradientDrawable.Orientation.BL_TR, intArrayOf(startColor, midColor, endColor)
        )
        gradient.gradientType = GradientDrawable.RADIAL_GRADIENT
        gradient.gradientRadius = 450f
        gradient.shape = GradientDrawable.RECTANGLE
        val cornerRadius = context.resources.getDimension(R.dimen.sticky_smoothie_corner_radius)
        // The radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded.
        gradient.cornerRadii = floatArrayOf(
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            0f,
            0f,
            0f,
            0f
        )
        // Uses the background's current size, which is 0 × 0 if this runs before layout.
        gradient.setSize(background?.width ?: 0, background?.height ?: 0)
        background?.background = gradient
    }

    internal fun onSwipeUp() {
        motionLayout?.transitionToEnd()
    }

    internal fun onSwipeDown() {
        motionLayout?.transitionToStart()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Gives the gesture detector the first chance at each event, so swipes take priority over
        // the default touch handling.
        if (gestureDetector.onTouchEvent(event)) return true
        return super.onTouchEvent(event)
    }

    private fun setupTimer() {
        // The guard makes repeated calls from playVideo and resume start only one timer.
        if (timer == null) {
            timer = Timer()
            val timerTask = object : TimerTask() {
                override fun run() {
                    // Runs on the Timer's background thread, so the listener is called off the
                    // main thread.
                    progressListener?.onProgress(
                        mediaPlayer?.currentPosition ?: 0
                    )
                }
            }
            timer?.schedule(timerTask, 250, 250)
        }
    }

    private fun onVideoStop() {
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
            // setupTimer builds a new one.
            timer?.cancel()
            timer = null
        }
    }

    internal fun setVideoPath(path: String) {
        // Must be called before playVideo, because MediaPlayer needs a data source before prepare.
        mediaPlayer?.setDataSource(path)
    }

    internal fun setTitle(title: String) {
        titleView?.text = title
    }

    internal fun setDescription(description: String) {
        // The CSS block is put in front of the caller's HTML, so the font and centring rules apply
        // to every description.
        descriptionView?.loadDataWithBaseURL(
            "file:///android_asset/", descriptionStyle + description, "text/html", "UTF-8", ""
        )
        descriptionView?.setBackgroundColor(Color.TRANSPARENT)
        descriptionView?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    internal fun setButtonText(buttonText: String) {
        buttonView?.text = buttonText
    }

    internal fun playVideo() {
        // prepare blocks until the source is ready; playback itself begins in the prepared
        // listener.
        mediaPlayer?.prepare()
        setupTimer()
    }

    internal fun setButtonBackgroundColor(ctaBackgroundColor: String) {
        val color = try {
            Color.parseColor(ctaBackgroundColor)
        } catch (e: Exception) {
            Color.parseColor("#0389d1")
        }
        buttonView?.backgroundTintList = ColorStateList.valueOf(color)
        // Shows the pressed colour on down, and on move while the finger is inside the button. Up,
        // cancel and moves outside the button restore the chosen colour. Returning false leaves
        // the click listener working.
        buttonView?.setOnTouchListener { v, event ->
            when {
                event.action == MotionEvent.ACTION_DOWN -> {
                    buttonView?.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#f7af36"))
                }

                event.action == MotionEvent.ACTION_MOVE && isMovingPointInsideView(
                    event.rawX, event.rawY
                ) -> buttonView?.backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor("#f7af36"))

                else -> buttonView?.backgroundTintList = ColorStateList.valueOf(color)
            }
            false
        }
        // The same colour string also sets the end colour of the card's gradient.
        setupBackground(ctaBackgroundColor)
    }

    private fun isMovingPointInsideView(movingPointX: Float, movingPointY: Float): Boolean {
        val location = intArrayOf(0, 0)
        buttonView?.getLocationOnScreen(location)

        // Compares screen coordinates with inclusive edges. For a button at x = 100 that is 200 px
        // wide, rawX 300 counts as inside and 301 as outside.
        return movingPointX in location[0].toFloat()..(location[0] + (buttonView?.width ?: 0)).toFloat() && movingPointY >= location[1] && movingPointY <= location[1] + (buttonView?.height
            ?: 0)
    }

    fun resume() {
        // Seeks back to the position saved by the last pause, or 0 if there has been no pause.
        mediaPlayer?.seekTo(currentPosition)
        mediaPlayer?.start()
        setupTimer()
    }

    fun pause() {
        mediaPlayer?.pause()
        // The position is read after pausing, so resume restarts from where playback stopped.
        currentPosition = mediaPlayer?.currentPosition ?: 0

        onVideoStop()
    }

    internal fun setProgressListener(progressListener: SmoothieView.ProgressListener) {
        this.progressListener = progressListener
    }

    internal fun setOnAdClickedListener(onAdClickedListener: SmoothieView.OnAdClickedListener) {
        this.onAdClickedListener = onAdClickedListener
        // Each click reports BUTTON as the source, through the listener stored above.
        buttonView?.setOnClickListener {
            this.onAdClickedListener?.clicked(SmoothieView.ClickSource.BUTTON)
        }
    }

    internal fun setLogo(logo: String) {
        // A blank string hides the logo. Any other string is loaded by Coil and cropped to a
        // circle.
        if (logo.isNotBlank()) {
            logoView?.visibility = View.VISIBLE
            logoView?.load(logo) {
                transformations(CircleCropTransformation())
            }
        } else logoView?.visibility = View.GONE
    }

    private fun setupVolumeIcon() {
        volumeView?.setOnClickListener {
            toggleVolume()
        }
    }

    private fun toggleVolume() {
        // The flag and the icon change together with the player volume, so the icon always matches
        // the state the next tap will leave.
        if (isMute) {
            unMute()
            isMute = false
            volumeView?.setImageResource(R.drawable.ic_volume_on)
        } else {
            mute()
            isMute = true
            volumeView?.setImageResource(R.drawable.ic_volume_off)
        }
    }

    private fun mute() {
        mediaPlayer?.setVolume(0f, 0f)
    }

    private fun unMute() {
        mediaPlayer?.setVolume(1f, 1f)
    }

    internal fun setWebAddress(website: String) {
        webAddressView?.text = website
    }

    interface StickySetupListener {
        fun onReady(stickySmoothie: StickySmoothie)
    }
}
