/*
 * Builds a small clickable logo ImageView and animates it between a collapsed width and the
 * drawable's full width. Construction creates the view, loads the open image with Coil, and
 * schedules a first toggle 100 ms later on the main thread. Each toggle reads the Boolean view tag
 * to pick a direction and animates the layout width over 50 ms. Only when the animation ends does
 * it swap the drawable and flip the tag, which carries the state between toggles.
 */
package net.brarilor.android

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest

internal class BrarilorLogo(
    private val context: Context
) {
    /**
     * Assigned during construction, so it is non-null afterwards. Its layout params are
     * FrameLayout.LayoutParams.
     */
    var brarilorLogoView: ImageView? = null
        private set

    /**
     * Sizes are resolved on first use, which happens during init. The three Int sizes truncate the
     * pixel value; for example, 12.7 px becomes 12.
     */
    private val brarilorIconPadding by lazy {
        context.resources.getDimension(R.dimen.brarilor_icon_padding).toInt()
    }
    private val playerIconSize by lazy {
        context.resources.getDimension(R.dimen.player_icon_size).toInt()
    }
    private val playerIconMargin by lazy {
        context.resources.getDimension(R.dimen.player_icon_margin).toInt()
    }
    private val playerIconRadius by lazy {
        context.resources.getDimension(R.dimen.player_icon_corner_radius)
    }

    init {
        setupBrarilorIcon()
    }

    private fun setupBrarilorIcon() {
        brarilorLogoView = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                playerIconSize
            ).apply {
                gravity = Gravity.START or Gravity.TOP
                setMargins(
                    playerIconMargin, playerIconMargin,
                    playerIconMargin, playerIconMargin
                )
            }

            background = createIconBackground()
            setPadding(
                brarilorIconPadding, brarilorIconPadding,
                brarilorIconPadding, brarilorIconPadding
            )

            setOnClickListener {
                toggleBrarilorLogo()
            }
        }.also {
            // False marks the expanded state, so the delayed toggle below collapses the view to
            // playerIconSize and switches it to the close image.
            it.tag = false
            // The load is asynchronous, so the drawable may not be set yet when the first toggle
            // runs.
            Coil.imageLoader(it.context).enqueue(
                ImageRequest.Builder(it.context)
                    .data(R.drawable.brarilor_open)
                    .target(it)
                    .build()
            )
            // Runs after 100 ms whether or not the view has been attached or laid out.
            Handler(Looper.getMainLooper()).postDelayed({
                toggleBrarilorLogo()
            }, 100)
        }
    }

    private fun toggleBrarilorLogo() {
        // A tag of true (or no tag) means the logo is collapsed and should expand to the full drawable width
        val isCloseMode = if (brarilorLogoView?.tag != null)
            brarilorLogoView?.tag == true
        else true

        // Before layout the width is 0, so the animation then starts from 0.
        val startWidth = brarilorLogoView?.width ?: 0
        val endWidth = if (isCloseMode) {
            brarilorLogoView?.let {
                it.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        context.resources.displayMetrics.widthPixels,
                        View.MeasureSpec.AT_MOST
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        it.measuredHeight,
                        View.MeasureSpec.EXACTLY
                    )
                )
            }
            // Uses the intrinsic width of the drawable shown now, which is the close image when
            // expanding.
            brarilorLogoView?.drawable?.intrinsicWidth ?: 0
        } else playerIconSize

        ValueAnimator.ofInt(startWidth, endWidth).apply {
            addUpdateListener { valueAnimator ->
                val updatedWidth = valueAnimator.animatedValue as Int
                // Reassigning layoutParams makes the view request a new layout on every animation
                // frame.
                brarilorLogoView?.layoutParams = brarilorLogoView?.layoutParams?.apply {
                    width = updatedWidth
                }
            }
            duration = 50
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}

                // The tag flips only here. A click during the 50 ms run therefore still sees the
                // old tag and animates the same direction again from the current width.
                override fun onAnimationEnd(animation: Animator) {
                    brarilorLogoView?.setImageResource(
                        if (isCloseMode) R.drawable.brarilor_open
                        else R.drawable.brarilor_close
                    )
                    brarilorLogoView?.tag = !isCloseMode
                }
            })
            start()
        }
    }

    private fun createIconBackground(): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // ARGB white with alpha 0xB3 (179 of 255, about 70% opaque).
            setColor(Color.parseColor("#B3FFFFFF"))
            cornerRadius = playerIconRadius
        }
    }
}
