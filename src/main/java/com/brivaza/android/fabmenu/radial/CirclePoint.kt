/*
 * Mutable point where x and y default to 0 and radius and angle are required.
 */
package com.brivaza.android.fabmenu.radial

data class CirclePoint(
  var x: Float = 0F,
  var y: Float = 0F,
  var radius: Float,
  var angle: Double
)
