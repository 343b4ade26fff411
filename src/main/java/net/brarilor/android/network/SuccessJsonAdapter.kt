/*
 * Reads and writes Success<T> as a JSON object with a "data" field and a "code" field. The element
 * adapter for T comes from the single entry in types. The Int adapter is used for the code. When
 * reading, unknown fields are skipped, a null data value is allowed, and a missing or null code
 * raises an error.
 */
package net.brarilor.android.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Type

class SuccessJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<Success<T>>() {

  /**
   * Success has one type parameter, so types must hold exactly one Type, for example
   * [BannerResponse].
   */
  init {
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  /**
   * selectName returns 0 for "data", 1 for "code" and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "code")

  private val nullableTAnyAdapter = moshi.adapter<T>(
    types[0], emptySet(),
    "data"
  )

  private val intAdapter = moshi.adapter<Int>(
    Int::class.javaPrimitiveType!!, emptySet(),
    "code"
  )

  override fun toString(): String =
    buildString(29) {
        append("GeneratedJsonAdapter(").append("Success").append(')') }

  override fun fromJson(reader: JsonReader): Success<T> {
    var data: T? = null
    var code: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data = nullableTAnyAdapter.fromJson(reader)
        // A literal null code fails here, which is separate from a missing code.
        1 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If "data" is absent or null, data stays null and is passed through the cast unchanged. A
    // missing "code" throws missingProperty.
    return Success<T>(
        data = data as T,
        code = code ?: throw Util.missingProperty("code", "code", reader)
    )
  }

  /**
   * The data field is always written, including when it is null.
   */
  override fun toJson(writer: JsonWriter, value_: Success<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableTAnyAdapter.toJson(writer, value_.data)
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
