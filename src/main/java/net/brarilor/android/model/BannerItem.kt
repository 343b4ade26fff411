/*
 * An immutable record of one banner entry, with four strings and an integer width and height.
 */
package net.brarilor.android.model

data class BannerItem(
        val id: String,
        val view: String,
        val click: String,
        val thumbnail: String,
        val width: Int,
        val height: Int
)
