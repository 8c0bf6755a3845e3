/*
 * Converts BeltavioServerError to and from JSON in the form Moshi's code generator emits. fromJson
 * walks the names in the object and matches each against a fixed options list. It requires both
 * fields to be present and non-null, and it skips unknown names. toJson writes code and then
 * message, and it refuses a null value.
 */
package com.beltavio.android.network.error

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class BeltavioServerErrorJsonAdapter(moshi: Moshi) : JsonAdapter<BeltavioServerError>() {
    /**
     * selectName returns 0 for "code", 1 for "message" and -1 for any other name, matching the
     * when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message")

    /**
     * nonNull makes a JSON null throw JsonDataException instead of returning null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    override fun toString(): String = "GeneratedJsonAdapter(BeltavioServerError)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): BeltavioServerError {
        var code: Int? = null
        var message: String? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so
                // {"code":1,"code":2,"message":"m"} keeps code 2.
                0 -> code = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'code' was null at ${reader.path}")
                1 -> message = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'message' was null at ${reader.path}")
                -1 -> {
                    // Unknown property, skip
                    reader.skipName()
                    // skipValue discards the whole value, nested objects included, so extra fields
                    // such as "details" do not fail parsing.
                    reader.skipValue()
                }
            }
        }

        // The loop stops at the closing brace, and endObject must consume it before the result is
        // built.
        reader.endObject()
        // A missing field throws JsonDataException, which BeltavioNetworkError catches and maps to
        // ERROR_CODE.
        return BeltavioServerError(
                code = code ?: throw JsonDataException("Required property 'code' missing at ${reader.path}"),
                message = message ?: throw JsonDataException("Required property 'message' missing at ${reader.path}")
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: BeltavioServerError?) {
        if (value == null) {
            // Null is refused here; a nullSafe wrapper handles null before this adapter is
            // reached.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
