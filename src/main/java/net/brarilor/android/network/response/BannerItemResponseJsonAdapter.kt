/*
 * Reads and writes BannerItemResponse as a flat JSON object of five string fields. fromJson walks
 * the object's keys and fills local variables, then builds the response once the object is closed.
 * toJson writes the same five keys in a fixed order.
 */
package net.brarilor.android.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class BannerItemResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BannerItemResponse>() {
  /**
   * The position of each name here is the index that selectName returns, so this order must match
   * the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "view", "click",
      "thumbnail", "size")

  /**
   * One nullable String adapter serves all five fields, so a JSON null or an absent key leaves the
   * field null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("BannerItemResponse").append(')') }

  /**
   * No field is required, so a missing key never fails here; it stays null. If a key is repeated,
   * the last value wins.
   */
  public override fun fromJson(reader: JsonReader): BannerItemResponse {
    var id: String? = null
    var view: String? = null
    var click: String? = null
    var thumbnail: String? = null
    var size: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the key's index in options, or -1 for any name that is not listed.
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          view = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          click = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          thumbnail = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          size = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader aligned on the next key, so
          // extra server fields are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BannerItemResponse(
        id = id,
        view = view,
        click = click,
        thumbnail = thumbnail,
        size = size,
    )
  }

  /**
   * Null fields are passed to the string adapter rather than dropped here, so the five keys are
   * always visited in the same order.
   */
  public override fun toJson(writer: JsonWriter, value_: BannerItemResponse?) {
    // A null object is rejected rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("view")
    nullableStringAdapter.toJson(writer, value_.view)
    writer.name("click")
    nullableStringAdapter.toJson(writer, value_.click)
    writer.name("thumbnail")
    nullableStringAdapter.toJson(writer, value_.thumbnail)
    writer.name("size")
    nullableStringAdapter.toJson(writer, value_.size)
    writer.endObject()
  }
}
