/*
 * Holds one smoothie entry mapped from snake_case JSON keys and converts it into a SmoothieItem.
 * Missing strings become empty, and only one video is kept.
 */
package net.brarilor.android.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.brarilor.android.model.SmoothieItem

@JsonClass(generateAdapter = true)
data class SmoothieItemResponse(
    @Json(name = "target_id")
    val targetId: String?,
    @Json(name = "cta_bg_color")
    val ctaBackgroundColor: String?,
    @Json(name = "cta_text_title")
    val ctaTextTitle: String?,
    @Json(name = "click_link")
    val link: String?,
    @Json(name = "video_datas")
    val videos: List<SmoothieVideoItemResponse>,
    @Json(name = "description_1")
    val description: String?,
    val title: String?,
    val logo: String?,
    val website: String?,
) {

    /**
     * Every video is converted, but only the first is used, so an empty list gives a null video.
     * Of all the properties, only videos is non-nullable, so it is used without a null check.
     */
    fun toSmoothieItem(): SmoothieItem {
        return SmoothieItem(
            targetId = targetId ?: "",
            ctaBackgroundColor = ctaBackgroundColor ?: "",
            ctaTextTitle = ctaTextTitle ?: "",
            link = link ?: "",

            video = videos.map { it.toSmoothieVideoItem() }.firstOrNull(),
            description = description ?: "",
            title = title ?: "",
            logo = logo ?: "",
            website = website ?: ""
        )
    }
}
