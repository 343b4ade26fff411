/*
 * Reads and writes ErrorResponse as a JSON object with the single key "custom_error". fromJson
 * scans the keys, keeps that key's string value, and skips all others.
 */
package net.brarilor.android.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ErrorResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ErrorResponse>() {
  /**
   * There is one name, so index 0 is the only match and every other key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("custom_error")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ErrorResponse").append(')') }

  /**
   * An empty object, or one without "custom_error", gives an ErrorResponse whose error is null
   * instead of failing.
   */
  public override fun fromJson(reader: JsonReader): ErrorResponse {
    var error: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          error = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ErrorResponse(
        error = error,
    )
  }

  /**
   * The message is written under "custom_error", which keeps the output readable by fromJson. A
   * null object throws.
   */
  public override fun toJson(writer: JsonWriter, value_: ErrorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("custom_error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
