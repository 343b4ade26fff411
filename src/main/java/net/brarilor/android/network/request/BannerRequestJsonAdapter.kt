/*
 * Converts a BannerRequest to and from a JSON object with the keys widgets and token. The
 * constructor resolves a list-of-string adapter and a string adapter once from the given Moshi,
 * and fromJson and toJson reuse them on every call. Reading accepts the keys in any order and
 * skips unknown ones. It builds the object only after the closing brace, so a missing or
 * explicitly null field throws instead of producing a partial object.
 */
package net.brarilor.android.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BannerRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BannerRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("widgets",
      "token")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "widgets")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("BannerRequest").append(')') }

  override fun fromJson(reader: JsonReader): BannerRequest {
    var widgets: List<String>? = null
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for widgets, 1 for token and -1 for any other name. A repeated key
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> widgets = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("widgets",
            "widgets", reader)
        1 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BannerRequest(
        widgets = widgets ?: throw Util.missingProperty("widgets", "widgets", reader),
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  /**
   * Both keys are always written, widgets first. Null is rejected, so nullable use needs
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: BannerRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("widgets")
    listOfStringAdapter.toJson(writer, value_.widgets)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }
}
