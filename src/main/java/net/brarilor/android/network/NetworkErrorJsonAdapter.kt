/*
 * Converts NetworkError to and from a JSON object with one key, error, handing the exception value
 * to the adapter Moshi supplies for Exception.
 */
package net.brarilor.android.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NetworkErrorJsonAdapter(moshi: Moshi) : JsonAdapter<NetworkError>() {

    /**
     * selectName returns 0 for error and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("error")

    private val exceptionAdapter: JsonAdapter<Exception> = moshi.adapter(Exception::class.java, emptySet(), "error")

    override fun toString(): String = "GeneratedJsonAdapter(NetworkError)"

    override fun fromJson(reader: JsonReader): NetworkError {
        reader.beginObject()

        var errValue: Exception? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws instead of leaving the field unset.
                0 -> errValue = exceptionAdapter.fromJson(
                    reader
                ) ?: throw Util.unexpectedNull(
                    "error",
                    "error",
                    reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both name and value keeps the reader aligned on the next key.
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // An object without an error key, such as {}, throws a missing-property error.
        return NetworkError(
            error = errValue ?: throw Util.missingProperty(
                "error",
                "error",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: NetworkError?) {
        // Null is rejected; callers wanting nullable output wrap the adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("error")
        exceptionAdapter.toJson(writer, value_.error)

        writer.endObject()
    }
}
