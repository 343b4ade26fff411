/*
 * Reads and writes StickySmoothieRequest as a JSON object with the keys widgets, token and
 * in_sticky, using delegate adapters resolved once from Moshi. While reading, each known key fills
 * a local variable, unknown keys are skipped, and an explicit null throws. A present in_sticky
 * clears bit 2 of mask0. After endObject, an unchanged mask means the flag was absent, so the
 * reflective default-arguments constructor builds the object with inSticky true. Otherwise the
 * direct constructor takes the parsed value. Writing emits all three keys in a fixed order.
 */
package net.brarilor.android.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StickySmoothieRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StickySmoothieRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("widgets",
      "token",
      "in_sticky")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "widgets")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "inSticky")

  /**
   * Holds the constructor found on first use without a flag. Volatile lets other threads see it;
   * concurrent first calls may each look it up.
   */
  @Volatile
  private var constructorRef: Constructor<StickySmoothieRequest>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("StickySmoothieRequest").append(')') }

  override fun fromJson(reader: JsonReader): StickySmoothieRequest {
    var widgets: List<String>? = null
    var token: String? = null
    // Ignored when in_sticky is missing, because the set mask bit makes the constructor substitute
    // true.
    var inSticky: Boolean? = false
    // -1 marks every parameter as defaulted. Only bit 2 (value 4), for inSticky, is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> widgets = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("widgets",
            "widgets", reader)
        1 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        2 -> {
          inSticky = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inSticky",
              "in_sticky", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with "in_sticky":true present, mask0 becomes 0xfffffffb and the direct constructor
    // runs. With only widgets and token, mask0 is -1 and the reflective path runs.
    if (mask0 == 0xfffffffb.toInt()) {
      return StickySmoothieRequest(
          widgets = widgets ?: throw Util.missingProperty("widgets", "widgets", reader),
          token = token ?: throw Util.missingProperty("token", "token", reader),
          inSticky = inSticky!!
      )
    } else {
      // Parameter types are the three fields, the Int mask and the marker class, which receives
      // null below.
      val localConstructor: Constructor<StickySmoothieRequest> = this.constructorRef ?:
          StickySmoothieRequest::class.java.getDeclaredConstructor(List::class.java,
          String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          widgets ?: throw Util.missingProperty("widgets", "widgets", reader),
          token ?: throw Util.missingProperty("token", "token", reader),
          inSticky,
          mask0,
          null
      )
    }
  }

  /**
   * in_sticky is always emitted, even at its default.
   */
  override fun toJson(writer: JsonWriter, value_: StickySmoothieRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("widgets")
    listOfStringAdapter.toJson(writer, value_.widgets)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("in_sticky")
    booleanAdapter.toJson(writer, value_.inSticky)
    writer.endObject()
  }
}
