package com.brivaza.android.fabmenu.linear

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.brivaza.android.fabmenu.Util.dpToPx
import com.brivaza.android.fabmenu.Util.getColor
import com.brivaza.android.fabmenu.fab.FloatingActionButton
import com.brivaza.android.fabmenu.radial.CirclePoint

/**
 * A menu button in the bottom end corner; opened, its FloatingActionButton children that are not gone
 * stand on a quarter circle of [radius] around it, from its left (180 degrees) up to above it (270 degrees).
 * Closed, they sit under the menu button.
 */
class AdvancedFabMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    val menuButton = FloatingActionButton(context)

    var radius: Float = dpToPx(96f)

    var isOpen = false
        private set

    init {
        menuButton.color = getColor(android.R.color.holo_red_dark)
        menuButton.setImageResource(android.R.drawable.ic_input_add)
        menuButton.setOnClickListener { toggle() }
        addView(menuButton)
    }

    fun open() {
        isOpen = true
        requestLayout()
    }

    fun close() {
        isOpen = false
        requestLayout()
    }

    fun toggle() = if (isOpen) close() else open()

    // The menu button stays the last child, drawn over the closed submenu items and first to take a touch.
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child !== menuButton) bringChildToFront(menuButton)
    }

    /** The point on the circle around ([centerX], [centerY]) of each submenu item that is not gone. */
    fun getChildPosForRadialSubmenuItems(centerX: Float, centerY: Float): Map<View, CirclePoint> {
        val items = children.filter { it !== menuButton }.filter(AdvancedFabMenuGetChildPosForRadialSubmenuItemsClosure).toList()
        return items.withIndex().associate { (i, item) ->
            val angle = if (items.size == 1) 225.0 else 180.0 + 90.0 * i / (items.size - 1)
            val rad = Math.toRadians(angle)
            item to CirclePoint(
                (centerX + radius * Math.cos(rad)).toFloat(),
                (centerY + radius * Math.sin(rad)).toFloat(),
                radius,
                angle
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val size = (radius + dpToPx(FloatingActionButton.SIZE_DP)).toInt()
        setMeasuredDimension(
            resolveSize(size + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(size + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val centerX = width - paddingRight - menuButton.measuredWidth / 2f
        val centerY = height - paddingBottom - menuButton.measuredHeight / 2f
        val points = if (isOpen) getChildPosForRadialSubmenuItems(centerX, centerY) else emptyMap()
        for (child in children) {
            if (child.visibility == GONE) continue
            val point = points[child]
            val x = (point?.x ?: centerX) - child.measuredWidth / 2f
            val y = (point?.y ?: centerY) - child.measuredHeight / 2f
            child.layout(x.toInt(), y.toInt(), x.toInt() + child.measuredWidth, y.toInt() + child.measuredHeight)
        }
    }
}
