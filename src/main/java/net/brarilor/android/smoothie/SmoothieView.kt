/*
 * Builds a vertical ad card: a looping, initially muted video with a click-catching mask, volume
 * toggle and logo stacked over it, then a title, an HTML description in a WebView, and a
 * call-to-action button. setupViews must run first, because it creates every child view and each
 * setter silently does nothing while its view is still null. Clicks on the video mask and the
 * button reach one OnAdClickedListener, tagged with a ClickSource. While the video plays, a Timer
 * reports its position to the ProgressListener; pause saves that position and stops the timer, and
 * resume seeks back to it and restarts both.
 */
package net.brarilor.android.smoothie

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView

import coil.Coil
import coil.request.ImageRequest

import java.util.Timer
import java.util.TimerTask

import net.brarilor.android.R
import net.brarilor.android.BrarilorLogo

class SmoothieView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Tells the click listener which area was tapped: BUTTON for the call-to-action text, VIDEO
     * for the mask covering the video.
     */
    enum class ClickSource {
        BUTTON, VIDEO
    }

    /**
     * Loaded from the app's assets on first access only, and then shared by the title and the
     * button.
     */
    private val regularTypeface: Typeface by lazy {
        Typeface.createFromAsset(
            context.assets,
            "fonts/regular.ttf"
        )
    }
    /**
     * Milliseconds saved by pause and sought to by resume; it stays 0 until the first pause, so an
     * earlier resume starts from the beginning.
     */
    private var currentPosition = 0

    private var videoView: VideoView? = null
    /**
     * Assigned only when the VideoView reports it is prepared; until then mute and unMute have no
     * effect.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Non-null only while progress polling runs; setupTimer checks it so that repeated playVideo
     * calls never stack timers.
     */
    private var timer: Timer? = null
    private var titleView: TextView? = null
    private var descriptionView: WebView? = null
    private var buttonView: TextView? = null
    private var mask: View? = null

    /**
     * Taken from the XML attribute in init, so it is null when the layout omits it; callers may
     * also set it directly.
     */
    var smoothieAdWidgetId: String? = null
    /**
     * Starts true to match the mute applied on prepare and the volume-off icon set in
     * setupVolumeIcon.
     */
    private var isMute = true

    private var volumeView: ImageView? = null
    private val playerIconSize: Int by lazy {
        context.resources.getDimension(R.dimen.player_icon_size).toInt()
    }
    private val playerIconMargin: Int by lazy {
        context.resources.getDimension(R.dimen.player_icon_margin).toInt()
    }
    private val playerIconPadding: Int by lazy {
        context.resources.getDimension(R.dimen.player_icon_padding).toInt()
    }
    private val playerIconRadius: Float by lazy {
        context.resources.getDimension(R.dimen.player_icon_corner_radius)
    }

    private var progressListener: ProgressListener? = null
    private var onAdClickedListener: OnAdClickedListener? = null
    private var logoView: ImageView? = null

    /**
     * Only styles the container and reads attributes; no child views exist until setupViews is
     * called.
     */
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        setBackgroundColor(Color.WHITE)

        val styledAttrs = context.obtainStyledAttributes(
            attrs,
            R.styleable.SmoothieView
        )
        smoothieAdWidgetId = styledAttrs.getString(
            R.styleable.SmoothieView_smoothieWidgetId
        )

        styledAttrs.recycle()
    }


    /**
     * Polls after a 250 ms delay and then every 250 ms. java.util.Timer runs the task on its own
     * background thread, so onProgress is not called on the main thread.
     */
    private fun setupTimer() {
        if (timer != null) return
        timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                progressListener?.onProgress(videoView?.currentPosition ?: 0)
            }
        }
        timer?.schedule(task, 250, 250)
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is cleared and the next setupTimer
     * builds a new one.
     */
    private fun onVideoStop() {
        timer?.cancel()
        timer = null
    }

    /**
     * The call order sets the vertical order of the children. Calling it a second time adds
     * another full set of children and re-points the fields at the newest ones.
     */
    fun setupViews() {
        setupVideoSection()
        addTitleView()
        addDescriptionView()
        addButtonView()
    }

    /**
     * FrameLayout draws its children in the order they are added, so the mask covers the video.
     * The volume and logo icons sit above the mask, which lets their taps reach them instead of
     * the mask.
     */
    private fun setupVideoSection() {
        val container = FrameLayout(context)
        container.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        setupVideoView()
        container.addView(videoView)

        // add Mask on top of video to handle onclick event on video
        setupMask()
        container.addView(mask)


        setupVolumeIcon()
        container.addView(volumeView)

        setupLogoIcon()
        container.addView(logoView)

        container.addView(BrarilorLogo(context).brarilorLogoView)
        addView(container)
    }

    private fun setupVideoView() {
        videoView = VideoView(context)
        // The height is this view's width divided by 1.7, read at call time. For example, a width
        // of 1020 px gives 600 px, while an unmeasured width of 0 gives a height of 0.
        videoView?.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            (this.width / 1.7).toInt()
        )
        videoView?.setMediaController(null)
        // Keeps the player for later volume changes and sets looping. It mutes on every prepare,
        // so playback always starts silent.
        videoView?.setOnPreparedListener { player ->
            mediaPlayer = player
            player.isLooping = true
            mute()
        }
    }

    private fun setupMask() {
        mask = View(context)
        // Uses the same width and height as the video, so the mask covers exactly the video area.
        mask?.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            (this.width / 1.7).toInt()
        )
        mask?.setOnClickListener {
            onAdClickedListener?.clicked(ClickSource.VIDEO)
        }
    }

    private fun addTitleView() {
        titleView = TextView(context)
        titleView?.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        titleView?.setTextColor(Color.BLACK)
        titleView?.typeface = regularTypeface
        addView(titleView)
    }

    private fun setupVolumeIcon() {
        volumeView = ImageView(context)
        // Anchored bottom-end, while the logo uses top-end, so the two icons take opposite corners
        // at the same size.
        val layoutParams = FrameLayout.LayoutParams(playerIconSize, playerIconSize)
        layoutParams.gravity = Gravity.BOTTOM or Gravity.END
        layoutParams.setMargins(
            playerIconMargin,
            playerIconMargin,
            playerIconMargin,
            playerIconMargin
        )
        volumeView?.layoutParams = layoutParams
        volumeView?.background = createIconBackground("#B3CCCCCC")
        volumeView?.setPadding(
            playerIconPadding,
            playerIconPadding,
            playerIconPadding,
            playerIconPadding
        )
        volumeView?.setImageResource(R.drawable.ic_volume_off)
        volumeView?.setOnClickListener {
            toggleVolume()
        }
    }

    /**
     * The audio, the flag and the icon change together, so the icon always shows the current
     * isMute state.
     */
    private fun toggleVolume() {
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

    private fun setupLogoIcon() {
        logoView = ImageView(context)
        val layoutParams = FrameLayout.LayoutParams(playerIconSize, playerIconSize)
        layoutParams.gravity = Gravity.TOP or Gravity.END
        layoutParams.setMargins(
            playerIconMargin,
            playerIconMargin,
            playerIconMargin,
            playerIconMargin
        )
        logoView?.layoutParams = layoutParams
        logoView?.background = createIconBackground("#B3FFFFFF")
        logoView?.setPadding(
            playerIconPadding,
            playerIconPadding,
            playerIconPadding,
            playerIconPadding
        )
    }

    /**
     * Each icon gets its own drawable. Color.parseColor throws on a malformed string, but only
     * constant strings reach this method.
     */
    private fun createIconBackground(color: String): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(Color.parseColor(color))
        drawable.cornerRadius = playerIconRadius
        return drawable
    }


    /**
     * JavaScript and file access are turned off. Setting a plain WebViewClient makes the WebView
     * load followed links itself rather than passing them to another app.
     */
    private fun addDescriptionView() {
        descriptionView = WebView(context)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val margin =
            descriptionView!!.context.resources.getDimension(R.dimen.smoothie_desc_horizontal_margin)
                .toInt()
        params.setMargins(margin, 0, margin, 0)
        descriptionView?.layoutParams = params
        descriptionView?.settings?.javaScriptEnabled = false
        descriptionView?.settings?.allowFileAccess = false
        descriptionView?.webViewClient = WebViewClient()

        addView(descriptionView)
    }

    /**
     * Prepended to every description. The font URL points at the same asset file as
     * regularTypeface, and the flex rules centre the content.
     */
    private val descriptionStyle = """<style type="text/css">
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
        }
</style>"""

    /**
     * Horizontal and vertical padding come from separate dimensions; a tap reports
     * ClickSource.BUTTON.
     */
    private fun addButtonView() {
        buttonView = TextView(context)
        buttonView?.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        buttonView?.typeface = regularTypeface
        buttonView?.gravity = Gravity.CENTER
        buttonView?.setTextColor(Color.WHITE)
        val paddingHorizontal =
            buttonView!!.context.resources.getDimension(R.dimen.smoothie_button_horizontal_padding)
                .toInt()
        val paddingVertical =
            buttonView!!.context.resources.getDimension(R.dimen.smoothie_button_vertical_padding)
                .toInt()
        buttonView?.setPadding(
            paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical
        )
        buttonView?.setOnClickListener {
            onAdClickedListener?.clicked(ClickSource.BUTTON)
        }
        addView(buttonView)
    }

    /**
     * Has no effect before setupViews, because videoView is still null.
     */
    internal fun setVideoPath(path: String) {
        videoView?.setVideoPath(path)
    }

    internal fun setTitle(title: String) {
        titleView?.text = title
    }

    internal fun setDescription(description: String) {
        descriptionView?.loadDataWithBaseURL(
            "file:///android_asset/", descriptionStyle + description, "text/html",
            "UTF-8", ""
        )
    }

    internal fun setButtonText(buttonText: String) {
        buttonView?.text = buttonText
    }

    /**
     * Starts playback and begins polling; setupTimer returns early if a timer already exists.
     */
    internal fun playVideo() {
        videoView?.start()
        setupTimer()
    }

    /**
     * A string that Color.parseColor cannot parse falls back to the default colour instead of
     * throwing.
     */
    internal fun setButtonBackgroundColor(ctaBackgroundColor: String) {
        val defaultColor = Color.parseColor("#0389d1")
        val color = try {
            Color.parseColor(ctaBackgroundColor)
        } catch (e: Exception) {
            defaultColor
        }

        buttonView?.setBackgroundColor(color)
        // The button is highlighted on press and while a drag stays inside its bounds. Release,
        // cancel or a move outside restores the normal colour. Returning false lets the event
        // continue, so the click listener still fires.
        buttonView?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                buttonView?.setBackgroundColor(Color.parseColor("#f7af36"))
            } else if (event.action == MotionEvent.ACTION_MOVE && isMovingPointInsideView(
                    event.rawX, event.rawY
                )
            ) {
                buttonView?.setBackgroundColor(Color.parseColor("#f7af36"))
            } else {
                buttonView?.setBackgroundColor(color)
            }


            false
        }
    }

    /**
     * Compares raw screen coordinates with the button's on-screen rectangle, edges included. For
     * example, a button at (100, 500) that is 200 by 80 accepts x from 100 to 300 and y from 500
     * to 580.
     */
    private fun isMovingPointInsideView(x: Float, y: Float): Boolean {
        val location = intArrayOf(0, 0)
        buttonView?.getLocationOnScreen(location)

        return x >= location[0] && x <= location[0] + (buttonView?.width ?: 0) && y >= location[1] && y <= location[1] + (buttonView?.height
            ?: 0)
    }

    /**
     * Seeks first so that playVideo continues from the position saved by the last pause.
     */
    fun resume() {
        videoView?.seekTo(currentPosition)
        playVideo()
    }

    /**
     * The position is read after pausing, so the saved value is where playback actually stopped.
     */
    fun pause() {
        videoView?.pause()
        currentPosition = videoView?.currentPosition ?: 0
        onVideoStop()
    }

    fun setProgressListener(progressListener: ProgressListener) {
        this.progressListener = progressListener
    }

    fun setOnAdClickedListener(onAdClickedListener: OnAdClickedListener) {
        this.onAdClickedListener = onAdClickedListener
    }

    /**
     * A blank string hides the logo. Otherwise Coil loads the image asynchronously into logoView
     * and makes it visible.
     */
    fun setLogo(logo: String) {
        if (logo.isNotBlank()) {
            logoView?.visibility = VISIBLE
            logoView?.let {
                val imageLoader = Coil.imageLoader(it.context)
                val request = ImageRequest.Builder(it.context)
                    .data(logo)
                    .target(it)
                    .build()

                imageLoader.enqueue(request)
            }
        } else {
            logoView?.visibility = GONE
        }
    }

    /**
     * Receives the playback position in milliseconds every 250 ms while playing, or 0 when no
     * video view exists.
     */
    interface ProgressListener {
        fun onProgress(progressInMillis: Int)
    }

    interface OnAdClickedListener {
        fun clicked(source: ClickSource)
    }

}
