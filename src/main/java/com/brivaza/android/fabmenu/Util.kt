/*
 * Converts dp to pixels and resolves color resources through a View's context.
 */
package com.brivaza.android.fabmenu

import android.view.View

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object Util {

    fun isJellyBean(): Boolean = true

    fun isLollipop(): Boolean = true

    /**
     * Rounds to nearest with ties to even: 10dp at density 2.75 is 27.5, so 28px.
     */
    fun View.dpToPx(dp: Float): Float = Math.rint((dp * context.resources.displayMetrics.density).toDouble()
    ).toFloat()

    fun View.getColor(@ColorRes color: Int): Int = ContextCompat.getColor(context, color)
}
