/*
 * Reads and writes UnknownError as a JSON object holding one "error" field. The field is converted
 * through whatever Throwable adapter the Moshi instance supplies. Names other than "error" are
 * skipped. A null or absent error raises an error instead of building an UnknownError.
 */
package net.brarilor.android.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UnknownErrorJsonAdapter(moshi: Moshi) : JsonAdapter<UnknownError>() {

  private val options: JsonReader.Options = JsonReader.Options.of("error")

  private val throwableAdapter = moshi.adapter<Throwable>(
    Throwable::class.java, emptySet(),
    "error"
  )

  override fun toString(): String =
    buildString(34) {
        append("GeneratedJsonAdapter(").append("UnknownError").append(')') }

  override fun fromJson(reader: JsonReader): UnknownError {
    var error: Throwable? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A literal null value fails here, while an absent field fails after endObject.
        0 -> error = throwableAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error",
            "error", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UnknownError(
        error = error ?: throw Util.missingProperty("error", "error", reader)
    )
  }

  /**
   * Writing null directly throws, so nullable values need nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: UnknownError?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error")
    throwableAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
