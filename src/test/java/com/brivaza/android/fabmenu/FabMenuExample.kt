/*
 * Builds an AdvancedFabMenu in a Robolectric activity and adds four FloatingActionButtons, each
 * with its own colour and description, setting the third to GONE. It then sets the menu as the
 * content view, opens it, and idles the main looper. Finally it prints the menu's size and the
 * menu button's centre. For each FAB it prints its centre and the angle and radius that
 * getChildPosForRadialSubmenuItems maps it to around that centre.
 */
package com.brivaza.android.fabmenu

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Looper
import android.view.View
import com.brivaza.android.fabmenu.fab.FloatingActionButton
import com.brivaza.android.fabmenu.linear.AdvancedFabMenu
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The fab menu in use: four FABs, one of them gone; the menu opens and each FAB's place is printed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FabMenuExample {

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val menu = AdvancedFabMenu(activity, null)
        val names = listOf("share", "edit", "hidden", "delete")
        val colors = listOf(Color.BLUE, Color.GREEN, Color.GRAY, Color.MAGENTA)
        val fabs = names.indices.map { i ->
            FloatingActionButton(activity).apply {
                color = colors[i]
                contentDescription = names[i]
                if (names[i] == "hidden") visibility = View.GONE
                menu.addView(this)
            }
        }
        activity.setContentView(menu)
        menu.open()
        // Idling runs the posted layout and opening work, so the positions read below are the
        // laid-out ones.
        shadowOf(Looper.getMainLooper()).idle()
        val main = menu.menuButton
        println("menu ${menu.width}x${menu.height}, menu button centre (${(main.left + main.right) / 2}, ${(main.top + main.bottom) / 2})")
        // The centre goes in as floats. The integer division printed above truncates: left 0 and
        // right 57 print as 28, while this call gets 28.5.
        val points = menu.getChildPosForRadialSubmenuItems((main.left + main.right) / 2f, (main.top + main.bottom) / 2f)
        for (fab in fabs) {
            // The map is keyed by the FAB view itself. A FAB with no entry gives null, and the
            // elvis prints the gone text instead.
            val at = points[fab]?.let { "angle ${it.angle}, radius ${it.radius}" } ?: "gone, not on the circle"
            println("${fab.contentDescription}: centre (${(fab.left + fab.right) / 2}, ${(fab.top + fab.bottom) / 2}), $at")
        }
    }
}
