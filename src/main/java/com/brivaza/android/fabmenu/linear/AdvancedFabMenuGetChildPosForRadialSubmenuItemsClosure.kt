package com.brivaza.android.fabmenu.linear

import android.view.View

import com.brivaza.android.fabmenu.fab.FloatingActionButton

/**
 * Only FloatingActionButtons with visibility != [View.GONE] are relevant to be animated.
 */
internal object AdvancedFabMenuGetChildPosForRadialSubmenuItemsClosure : (View) -> Boolean {
  override fun invoke(view: View): Boolean = view is FloatingActionButton && view.visibility != View.GONE
}
