/*
 * Converts ServerError to and from a JSON object with keys error and code; code is required and
 * non-null while error may be null or absent. Reading matches names against a fixed options list
 * and writing emits both keys in that same order.
 */
package net.brarilor.android.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.brarilor.android.network.response.ErrorResponse

class ServerErrorJsonAdapter (moshi: Moshi) : JsonAdapter<ServerError>() {

    /**
     * Option index 0 is error and 1 is code, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("error", "code")

    private val errorResponseAdapter: JsonAdapter<ErrorResponse> = moshi.adapter(ErrorResponse::class.java, emptySet(), "error")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "code")

    override fun toString(): String = "GeneratedJsonAdapter(ServerError)"

    override fun fromJson(reader: JsonReader): ServerError {
        reader.beginObject()

        var errorValue: ErrorResponse? = null

        var codeValue: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // No null check: a JSON null or a missing error key both leave errorValue null.
                0 -> errorValue = errorResponseAdapter.fromJson(reader)

                1 -> codeValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "code",
                    "code",
                    reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // For example {"code": 500} gives ServerError(null, 500), while {"error": null} throws
        // because code is missing.
        return ServerError(
            error = errorValue,
            code = codeValue ?: throw Util.missingProperty(
                "code",
                "code",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: ServerError?) {
        if (value_ == null) {
            // Null is rejected; wrap with nullSafe to write nullable values.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("error")
        errorResponseAdapter.toJson(writer, value_.error)

        writer.name("code")
        intAdapter.toJson(writer, value_.code)

        writer.endObject()
    }
}
