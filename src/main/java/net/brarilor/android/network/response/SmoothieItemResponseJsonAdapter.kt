/*
 * Converts between JSON objects and SmoothieItemResponse using Moshi's streaming reader and
 * writer. fromJson walks the object's keys, matches each against the options table by index,
 * stores decoded values in locals and builds the response once the object closes. toJson writes
 * all nine keys back in a fixed order. The eight string fields share one nullable string adapter.
 * The video list goes through a list adapter fetched from Moshi at construction. Every field is a
 * val set in the constructor, so one instance is reused across calls.
 */
package net.brarilor.android.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [com.squareup.moshi.JsonAdapter] for [SmoothieItemResponse].
 */
class SmoothieItemResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SmoothieItemResponse>() {

  /**
   * The position of each name here is the number matched in fromJson's when branches, so
   * "target_id" is 0 and "video_datas" is 4. Reordering or inserting a name means renumbering
   * those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("target_id",
      "cta_bg_color", "cta_text_title", "click_link", "video_datas", "description_1", "title",
      "logo", "website")

  /**
   * One instance serves all eight string properties in both directions, and it returns null for a
   * JSON null instead of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "targetId")

  /**
   * A parameterized List type makes Moshi decode each array element with the adapter for
   * SmoothieVideoItemResponse.
   */
  private val listOfSmoothieVideoItemResponseAdapter:
      JsonAdapter<List<SmoothieVideoItemResponse>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SmoothieVideoItemResponse::class.java), emptySet(), "videos")

  /**
   * The capacity of 42 is the exact output length: 21 characters for "GeneratedJsonAdapter(", 20
   * for the class name and 1 for ")".
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SmoothieItemResponse").append(')') }

  override fun fromJson(reader: JsonReader): SmoothieItemResponse {
    // Every local starts as null, so a key absent from the JSON stays null. A key that appears
    // twice keeps its last value.
    var targetId: String? = null
    var ctaBackgroundColor: String? = null
    var ctaTextTitle: String? = null
    var link: String? = null
    var videos: List<SmoothieVideoItemResponse>? = null
    var description: String? = null
    var title: String? = null
    var logo: String? = null
    var website: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching index into options, or -1 for a name not in the table.
      when (reader.selectName(options)) {
        0 -> targetId = nullableStringAdapter.fromJson(reader)
        1 -> ctaBackgroundColor = nullableStringAdapter.fromJson(reader)
        2 -> ctaTextTitle = nullableStringAdapter.fromJson(reader)
        3 -> link = nullableStringAdapter.fromJson(reader)
        // An explicit JSON null for "video_datas" fails here with a JsonDataException, while the
        // string keys accept null.
        4 -> videos = listOfSmoothieVideoItemResponseAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("videos", "video_datas", reader)
        5 -> description = nullableStringAdapter.fromJson(reader)
        6 -> title = nullableStringAdapter.fromJson(reader)
        7 -> logo = nullableStringAdapter.fromJson(reader)
        8 -> website = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the whole value, nested arrays and objects included, keeps the reader
          // positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If "video_datas" never appeared, videos is still null and construction aborts with a
    // missing-property error. Every other field may be null.
    return SmoothieItemResponse(
        targetId = targetId,
        ctaBackgroundColor = ctaBackgroundColor,
        ctaTextTitle = ctaTextTitle,
        link = link,
        videos = videos ?: throw Util.missingProperty("videos", "video_datas", reader),
        description = description,
        title = title,
        logo = logo,
        website = website
    )
  }

  override fun toJson(writer: JsonWriter, value_: SmoothieItemResponse?) {
    // A null argument is rejected. Callers writing nullable values must use the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Each key is written unconditionally in options order. Whether a null value appears depends
    // on the writer's null-serialization setting.
    writer.name("target_id")
    nullableStringAdapter.toJson(writer, value_.targetId)
    writer.name("cta_bg_color")
    nullableStringAdapter.toJson(writer, value_.ctaBackgroundColor)
    writer.name("cta_text_title")
    nullableStringAdapter.toJson(writer, value_.ctaTextTitle)
    writer.name("click_link")
    nullableStringAdapter.toJson(writer, value_.link)
    writer.name("video_datas")
    listOfSmoothieVideoItemResponseAdapter.toJson(writer, value_.videos)
    writer.name("description_1")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("logo")
    nullableStringAdapter.toJson(writer, value_.logo)
    writer.name("website")
    nullableStringAdapter.toJson(writer, value_.website)
    writer.endObject()
  }
}
