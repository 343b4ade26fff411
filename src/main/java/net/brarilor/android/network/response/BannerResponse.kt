/*
 * Wraps the banner list found under the "datas" key and converts it into a Banner, with an empty
 * list when the key is absent.
 */
package net.brarilor.android.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.brarilor.android.model.Banner

@JsonClass(generateAdapter = true)
data class BannerResponse(
    @Json(name = "datas")
    val data: List<BannerItemResponse>?
) {

    fun toBanner(): Banner {
        return Banner(items = data?.map { it.toBannerItem() } ?: listOf())
    }
}
