/*
 * Holds an ordered list of banner entries as a single value.
 */
package net.brarilor.android.model

data class Banner(val items: List<BannerItem>)
