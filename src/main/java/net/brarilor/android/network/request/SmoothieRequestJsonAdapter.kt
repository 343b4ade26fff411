/*
 * Maps SmoothieRequest to and from JSON with the keys widgets, token and in_article. Parsing
 * records whether in_article appeared by clearing a bit in mask0. After the object closes, that
 * mask picks one of two paths. If the key was present, the plain constructor is called. Otherwise
 * the Kotlin default-arguments constructor is looked up by reflection, cached in constructorRef,
 * and left to fill inArticle with true. Writing always emits all three keys, including a flag that
 * equals its default.
 */
package net.brarilor.android.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SmoothieRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SmoothieRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("widgets",
      "token",
      "in_article")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "widgets")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "inArticle")

  /**
   * Caches the reflective constructor across calls. Volatile makes a lookup by one thread visible
   * to others; a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SmoothieRequest>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SmoothieRequest").append(')') }

  override fun fromJson(reader: JsonReader): SmoothieRequest {
    var widgets: List<String>? = null
    var token: String? = null
    // Placeholder only. When in_article is absent, the default constructor ignores this argument
    // and uses true.
    var inArticle: Boolean? = false
    // All bits start set, meaning "use the default". Bit 2 (value 4) is the third parameter,
    // inArticle.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> widgets = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("widgets",
            "widgets", reader)
        1 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        2 -> {
          inArticle = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inArticle",
              "in_article", reader)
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
    // Example: {"widgets":["a"],"token":"t","in_article":false} clears bit 2, giving -1 and ~4 =
    // 0xfffffffb, so this branch runs with false. Without the key, mask0 stays -1 and the else
    // branch applies the default.
    if (mask0 == 0xfffffffb.toInt()) {
      return SmoothieRequest(
          widgets = widgets ?: throw Util.missingProperty("widgets", "widgets", reader),
          token = token ?: throw Util.missingProperty("token", "token", reader),
          inArticle = inArticle!!
      )
    } else {
      // Looks up the constructor taking the three fields, an Int mask and the marker class. The
      // trailing null fills the marker slot.
      val localConstructor: Constructor<SmoothieRequest> = this.constructorRef ?:
          SmoothieRequest::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          widgets ?: throw Util.missingProperty("widgets", "widgets", reader),
          token ?: throw Util.missingProperty("token", "token", reader),
          inArticle,
          mask0,
          null
      )
    }
  }

  /**
   * in_article is written even when true, so the output always carries the flag.
   */
  override fun toJson(writer: JsonWriter, value_: SmoothieRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("widgets")
    listOfStringAdapter.toJson(writer, value_.widgets)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("in_article")
    booleanAdapter.toJson(writer, value_.inArticle)
    writer.endObject()
  }
}
