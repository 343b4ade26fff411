/*
 * Converts between JSON objects and SmoothieTrackingResponse. fromJson reads six optional string
 * keys through one shared nullable string adapter, skips any other key and builds the response
 * from whatever was found. toJson writes the same six keys back in the order listed in options. No
 * field is required, so a missing or null key never causes a failure here.
 */
package net.brarilor.android.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * [com.squareup.moshi.JsonAdapter] for [SmoothieTrackingResponse].
 */
class SmoothieTrackingResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SmoothieTrackingResponse>() {

  /**
   * The JSON names match the property names exactly, camelCase included. The index of each name is
   * the branch number in fromJson, from "start" at 0 to "time" at 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("start", "firstQuartile",
      "midpoint", "thirdQuartile", "complete", "time")

  /**
   * A single adapter serves all six fields, and it yields null for a JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "start")

  /**
   * The capacity of 46 equals 21 for "GeneratedJsonAdapter(", 24 for "SmoothieTrackingResponse"
   * and 1 for ")".
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("SmoothieTrackingResponse").append(')') }

  override fun fromJson(reader: JsonReader): SmoothieTrackingResponse {
    var start: String? = null
    var firstQuartile: String? = null
    var midpoint: String? = null
    var thirdQuartile: String? = null
    var complete: String? = null
    var time: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Any index from 0 to 5 assigns the matching local. A repeated key overwrites the earlier
      // value.
      when (reader.selectName(options)) {
        0 -> start = nullableStringAdapter.fromJson(reader)
        1 -> firstQuartile = nullableStringAdapter.fromJson(reader)
        2 -> midpoint = nullableStringAdapter.fromJson(reader)
        3 -> thirdQuartile = nullableStringAdapter.fromJson(reader)
        4 -> complete = nullableStringAdapter.fromJson(reader)
        5 -> time = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the whole value keeps the reader aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field is checked, so an empty object {} yields a response with all six values null.
    return SmoothieTrackingResponse(
        start = start,
        firstQuartile = firstQuartile,
        midpoint = midpoint,
        thirdQuartile = thirdQuartile,
        complete = complete,
        time = time
    )
  }

  override fun toJson(writer: JsonWriter, value_: SmoothieTrackingResponse?) {
    // A null argument is rejected. Use nullSafe to write nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("start")
    nullableStringAdapter.toJson(writer, value_.start)
    writer.name("firstQuartile")
    nullableStringAdapter.toJson(writer, value_.firstQuartile)
    writer.name("midpoint")
    nullableStringAdapter.toJson(writer, value_.midpoint)
    writer.name("thirdQuartile")
    nullableStringAdapter.toJson(writer, value_.thirdQuartile)
    writer.name("complete")
    nullableStringAdapter.toJson(writer, value_.complete)
    writer.name("time")
    nullableStringAdapter.toJson(writer, value_.time)
    writer.endObject()
  }
}
