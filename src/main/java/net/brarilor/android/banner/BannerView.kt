/*
 * A FrameLayout that shows one remote image as a banner, with its widget id taken from the
 * BannerView XML attributes. setupView builds an ImageView sized to the requested dp width, capped
 * at the screen width, and hands the URL to the shared Coil imageLoader. Only a successful load
 * fires the caller's callback and schedules the logo overlay. The logo is placed from
 * bannerImageView's right and bottom edges, so it relies on setupView having run first. Each
 * setupView call adds another ImageView and replaces the bannerImageView reference.
 */
package net.brarilor.android.banner

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlin.math.min
import net.brarilor.android.R
import net.brarilor.android.BrarilorLogo
import net.brarilor.android.imageLoader

@SuppressLint("ViewConstructor")
class BannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var bannerAdWidgetId: String? = null

    /**
     * Width and height both wrap content, and the background stays transparent until an image is
     * loaded.
     */
    init {
        layoutParams = LinearLayout.LayoutParams(
            /* width = */ LinearLayout.LayoutParams.WRAP_CONTENT,
            /* height = */ LinearLayout.LayoutParams.WRAP_CONTENT,
        )
        setBackgroundColor(Color.TRANSPARENT)

        val styledAttrs =
            context.obtainStyledAttributes(attrs, R.styleable.BannerView)
        bannerAdWidgetId = styledAttrs.getString(R.styleable.BannerView_bannerWidgetId)
        // The typed array is recycled as soon as the single attribute has been read.
        styledAttrs.recycle()
    }

    private var bannerImageView: ImageView? = null

    /**
     * Scales by densityDpi over the 160 dpi baseline, so 100dp at 320 dpi gives 200px.
     */
    private fun dpToPx(dp: Float): Float {
        val metrics = context.resources.displayMetrics
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    fun setupView(
        url: String,
        onClick: () -> Unit,
        onImageLoaded: () -> Unit,
        width: Int
    ) {
        // On API 30 and above the width is 0 when the context has no display; on older versions it
        // is 0 unless the context is an Activity.
        val deviceWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.display?.width ?: 0
        } else {
            val metrics = DisplayMetrics()
            (context as? Activity)?.windowManager?.defaultDisplay?.getMetrics(metrics)
            metrics.widthPixels
        }

        bannerImageView = ImageView(context).apply {
            // The width is the requested dp converted to px, capped at the device width; for
            // example, 360dp at 480 dpi is 1080px, capped to 1000 on a 1000px screen.
            layoutParams = FrameLayout.LayoutParams(
                /* width = */ min(
                    dpToPx(width.toFloat()).toInt(), deviceWidth
                ),
                /* height = */ ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            // The view keeps the image's aspect ratio, so the wrap-content height follows the
            // clamped width.
            adjustViewBounds = true
        }

        addView(bannerImageView)

        bannerImageView?.setOnClickListener {
            onClick()
        }

        bannerImageView?.let { imageView ->
            val imageRequest = ImageRequest.Builder(imageView.context)
                .data(url)
                .target(imageView)
                .listener(
                    object : ImageRequest.Listener {
                        override fun onStart(request: ImageRequest) {}

                        override fun onCancel(request: ImageRequest) {}

                        override fun onError(request: ImageRequest, result: ErrorResult) {}

                        // Start, cancel and error are ignored, so a failed load adds no logo and
                        // never calls onImageLoaded.
                        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                            onImageLoaded()
                            addBrarilorLogo()
                        }
                    }
                )
                .build()

            imageLoader.enqueue(imageRequest)
        }
    }

    private fun addBrarilorLogo() {
        // The runnable runs on the main thread one second later, and reads the banner's edges at
        // that moment.
        Handler(Looper.getMainLooper()).postDelayed({
            val brarilorLogoView = BrarilorLogo(context).brarilorLogoView?.also { logoView ->
                val iconSize =
                    logoView.context.resources.getDimension(R.dimen.player_icon_size)
                        .toInt()
                val params = LayoutParams(iconSize, iconSize)
                params.gravity = Gravity.TOP or Gravity.LEFT
                params.setMargins(0, 0, 0, 0)
                logoView.layoutParams = params

                // This moves the logo's left edge to iconSize before the banner's right edge, so
                // their right edges line up; with right 1000 and iconSize 48 it sits at 952.
                logoView.translationX = (bannerImageView?.right?.toFloat() ?: 0f) - iconSize

                logoView.translationY = (bannerImageView?.bottom?.toFloat() ?: 0f) - iconSize
            }
            addView(brarilorLogoView)
        }, 1000)
    }
}
