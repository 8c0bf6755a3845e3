/*
 * Converts between StartTestResponse and a JSON object keyed by test_id. fromJson reads the string
 * under that key, skips all other keys, and requires the value to be present and non-null before
 * building the result. toJson writes the same single key back.
 */
package com.beltavio.android.network.responses.devicetest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class StartTestResponseJsonAdapter(moshi: Moshi) : JsonAdapter<StartTestResponse>() {
    /**
     * test_id has index 0, and any other key gives -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "test_id"
    )

    /**
     * Because of nonNull, a JSON null under test_id raises JsonDataException.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java).nonNull()

    /**
     * testId starts as null so that a missing key can be detected after the loop. For example,
     * {"other":1} skips "other" and then fails with "Required property 'testId' missing", while
     * {"test_id":"x"} yields testId "x".
     */
    override fun fromJson(reader: JsonReader): StartTestResponse {
        var testId: String? = null
        with(reader) {
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    0 -> testId = stringAdapter.fromJson(this) ?: throw JsonDataException(
                        "Non-null value 'testId' was null at ${reader.path}"
                    )
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
        }
        return StartTestResponse(
                testId = testId ?: throw JsonDataException("Required property 'testId' missing at ${reader.path}")
        )
    }

    /**
     * A null value is rejected here; wrap this adapter with nullSafe() to write null.
     */
    override fun toJson(writer: JsonWriter, value: StartTestResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("test_id")
        stringAdapter.toJson(writer, value.testId)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(").append("StartTestResponse").append(')')
        }
    }
}
