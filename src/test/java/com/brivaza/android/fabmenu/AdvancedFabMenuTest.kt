/*
 * Checks AdvancedFabMenu's radial layout under Robolectric. Once the menu opens, each visible
 * FloatingActionButton child must sit on a circle of menu.radius around the menu button, spread
 * evenly from 180 to 270 degrees, and once it closes, back on the button's centre. View y grows
 * downward, so 180 degrees lies left of the button and 270 lies straight above it.
 */
package com.brivaza.android.fabmenu

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import com.brivaza.android.fabmenu.fab.FloatingActionButton
import com.brivaza.android.fabmenu.linear.AdvancedFabMenu
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdvancedFabMenuTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val menu = AdvancedFabMenu(activity, null).also { activity.setContentView(it) }

    private fun add(view: View) = view.also { menu.addView(it) }

    /**
     * Runs the queued main-looper tasks, pending layout included, so view bounds are current
     * before they are read.
     */
    private fun laidOut() = shadowOf(Looper.getMainLooper()).idle()

    /** The child's centre relative to the menu button's centre. */
    private fun offset(v: View) = listOf(
        (v.left + v.right - menu.menuButton.left - menu.menuButton.right) / 2f,
        (v.top + v.bottom - menu.menuButton.top - menu.menuButton.bottom) / 2f
    )

    private fun assertAt(v: View, degrees: Double) {
        val rad = Math.toRadians(degrees)
        val (dx, dy) = offset(v)
        // A tolerance of one pixel absorbs the rounding of view bounds to whole pixels.
        assertEquals(menu.radius * Math.cos(rad), dx.toDouble(), 1.0)
        assertEquals(menu.radius * Math.sin(rad), dy.toDouble(), 1.0)
    }

    @Test
    fun openingPutsTheFabsOnTheCircleAndClosingBringsThemBack() {
        val fabs = List(3) { add(FloatingActionButton(activity)) }
        laidOut()
        menu.menuButton.performClick()
        laidOut()
        // Three buttons split the quarter circle into two 45-degree steps: 180, 225 and 270.
        assertAt(fabs[0], 180.0)
        assertAt(fabs[1], 225.0)
        assertAt(fabs[2], 270.0)
        menu.menuButton.performClick()
        laidOut()
        fabs.forEach { assertEquals(listOf(0f, 0f), offset(it)) }
    }

    @Test
    fun goneFabsAndOtherViewsAreSkippedAndALoneFabStandsHalfWay() {
        val gone = add(FloatingActionButton(activity).apply { visibility = View.GONE })
        val other = add(View(activity))
        val lone = add(FloatingActionButton(activity))
        menu.open()
        laidOut()
        // Only the visible button counts: the gone one and the plain View are skipped, so the
        // single item sits at the middle, 225.
        assertEquals(listOf(lone), menu.getChildPosForRadialSubmenuItems(0f, 0f).keys.toList())
        assertAt(lone, 225.0)
        assertEquals(listOf(0f, 0f), offset(other))
        // Becoming visible triggers a new layout without reopening the menu; as the earlier child,
        // this button takes 180 and pushes the other to 270.
        gone.visibility = View.VISIBLE
        laidOut()
        assertAt(gone, 180.0)
        assertAt(lone, 270.0)
    }
}
