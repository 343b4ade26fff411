/*
 * Reads and writes SmoothieResponse JSON, whose only recognised key is the optional "datas" array
 * of item objects. fromJson scans the object for that key and decodes it with a list adapter that
 * hands each element to Moshi's SmoothieItemResponse adapter. Every other key is skipped. toJson
 * writes the single key back.
 */
package net.brarilor.android.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * [com.squareup.moshi.JsonAdapter] for [SmoothieResponse].
 */
class SmoothieResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SmoothieResponse>() {

  /**
   * "datas" is index 0, the only non-negative result selectName can give here.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("datas")

  private val nullableListOfSmoothieItemResponseAdapter: JsonAdapter<List<SmoothieItemResponse>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SmoothieItemResponse::class.java),
      emptySet(), "data")

  /**
   * The capacity of 38 equals 21 for "GeneratedJsonAdapter(", 16 for "SmoothieResponse" and 1 for
   * ")".
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SmoothieResponse").append(')') }

  override fun fromJson(reader: JsonReader): SmoothieResponse {
    var data: List<SmoothieItemResponse>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null or a missing key leaves data null without throwing. toSmoothie later maps
        // that to an empty list.
        0 -> data = nullableListOfSmoothieItemResponseAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SmoothieResponse(
        data = data
    )
  }

  override fun toJson(writer: JsonWriter, value_: SmoothieResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("datas")
    nullableListOfSmoothieItemResponseAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
