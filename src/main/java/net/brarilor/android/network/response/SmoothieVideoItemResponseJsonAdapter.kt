/*
 * Converts SmoothieVideoItemResponse to and from a JSON object with four optional keys: url,
 * seconds, tracking and clickable. Reading walks the object's names and matches each one by index
 * against a fixed option table. It then hands the value to a nullable adapter for that type, each
 * built once from the Moshi instance. Keys that are missing stay null, and writing emits all four
 * keys in a fixed order.
 */
package net.brarilor.android.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SmoothieVideoItemResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SmoothieVideoItemResponse>() {
  /**
   * The order of these names fixes the indexes that selectName returns, so any change here must be
   * matched in the when branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "seconds", "tracking",
      "clickable")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "seconds")

  private val nullableSmoothieTrackingResponseAdapter:
      JsonAdapter<SmoothieTrackingResponse?> = moshi.adapter(SmoothieTrackingResponse::class.java,
      emptySet(), "tracking")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "clickable")

  override fun toString(): String = "GeneratedJsonAdapter(SmoothieVideoItemResponse)"

  override fun fromJson(reader: JsonReader): SmoothieVideoItemResponse {
    var url: String? = null
    var seconds: Int? = null
    var tracking: SmoothieTrackingResponse? = null
    var clickable: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives -1 for a name outside options. A key that appears twice overwrites its
      // earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> url = nullableStringAdapter.fromJson(reader)
        1 -> seconds = nullableIntAdapter.fromJson(reader)
        2 -> tracking = nullableSmoothieTrackingResponseAdapter.fromJson(reader)
        3 -> clickable = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SmoothieVideoItemResponse(
        url = url,
        seconds = seconds,
        tracking = tracking,
        clickable = clickable
    )
  }

  override fun toJson(writer: JsonWriter, value_: SmoothieVideoItemResponse?) {
    // A null object is rejected rather than written as JSON null. Null fields inside a non-null
    // value are still passed to their nullable adapters.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("seconds")
    nullableIntAdapter.toJson(writer, value_.seconds)
    writer.name("tracking")
    nullableSmoothieTrackingResponseAdapter.toJson(writer, value_.tracking)
    writer.name("clickable")
    nullableBooleanAdapter.toJson(writer, value_.clickable)
    writer.endObject()
  }
}
