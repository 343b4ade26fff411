/*
 * A round image button of fixed size: an oval GradientDrawable is its background, and each change
 * of color refills that drawable.
 */
package com.brivaza.android.fabmenu.fab

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageButton
import com.brivaza.android.fabmenu.Util.dpToPx
import com.brivaza.android.fabmenu.Util.getColor

/**
 * A round button of a fixed size, filled with [color], showing its image in the middle.
 */
class FloatingActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    private val shape = GradientDrawable().apply { shape = GradientDrawable.OVAL }

    var color: Int = getColor(android.R.color.holo_blue_dark)
        set(value) {
            field = value
            shape.setColor(value)
        }

    init {
        // Needed because the property initializer stores the default without running the setter.
        shape.setColor(color)
        background = shape
        scaleType = ImageView.ScaleType.CENTER
        elevation = dpToPx(6f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both measure specs are ignored; the view is always a square of SIZE_DP run through
        // dpToPx.
        val size = dpToPx(SIZE_DP).toInt()
        setMeasuredDimension(size, size)
    }

    companion object {
        const val SIZE_DP = 56f
    }
}
