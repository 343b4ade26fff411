/*
 * Reads and writes BannerResponse as a JSON object whose one recognised key, "datas", holds the
 * banner list.
 */
package net.brarilor.android.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class BannerResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BannerResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("datas")

  /**
   * The list adapter is resolved from Moshi for List<BannerItemResponse>, so each element is read
   * by Moshi's adapter for that type.
   */
  private val nullableListOfBannerItemResponseAdapter:
      JsonAdapter<List<BannerItemResponse>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      BannerItemResponse::class.java), emptySet(), "data")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("BannerResponse").append(')') }

  /**
   * If "datas" is absent, data stays null and toBanner later turns it into an empty list. Unknown
   * keys are skipped.
   */
  public override fun fromJson(reader: JsonReader): BannerResponse {
    var data: List<BannerItemResponse>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data = nullableListOfBannerItemResponseAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BannerResponse(
        data = data,
    )
  }

  /**
   * A null list is handed to the list adapter under the "datas" name rather than skipped, while a
   * null response object throws.
   */
  public override fun toJson(writer: JsonWriter, value_: BannerResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("datas")
    nullableListOfBannerItemResponseAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
