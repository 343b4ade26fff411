/*
 * Holds one banner entry as Moshi parses it, with every field nullable, and converts it into a
 * BannerItem with non-null values.
 */
package net.brarilor.android.network.response

import com.squareup.moshi.JsonClass
import net.brarilor.android.model.BannerItem

@JsonClass(generateAdapter = true)
data class BannerItemResponse(
    val id: String?,
    val view: String?,
    val click: String?,
    val thumbnail: String?,
    val size: String?
) {

    /**
     * Missing text becomes an empty string. size is split on "x", so "300x600" gives 300 by 600,
     * and "300" gives 300 by the default 250.
     */
    fun toBannerItem(): BannerItem {
        return BannerItem(
            id = id ?: "",
            view = view ?: "",
            click = click  ?: "",
            thumbnail = thumbnail ?: "",
            width = size?.split("x")?.getOrNull(0)?.toIntOrNull() ?: 320,
            height = size?.split("x")?.getOrNull(1)?.toIntOrNull() ?: 250
        )
    }
}
