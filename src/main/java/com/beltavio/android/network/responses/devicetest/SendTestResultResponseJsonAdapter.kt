/*
 * Converts between SendTestResultResponse and a JSON object whose only recognized key is
 * will_be_contacted_by_support. fromJson reads that key's boolean, skips every other key, and
 * throws JsonDataException if the key is missing or null. toJson writes the flag back under the
 * same key.
 */
package com.beltavio.android.network.responses.devicetest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class SendTestResultResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SendTestResultResponse>() {
    /**
     * The single name has index 0, and every other key selects -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "will_be_contacted_by_support"
    )

    /**
     * Because of nonNull, a JSON null for the flag is rejected instead of being read as a Kotlin
     * null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java).nonNull()

    /**
     * The local is Boolean? only so that "never seen" can be told apart from false. For example,
     * {} fails with "Required property 'isFeedBackAvailable' missing", while
     * {"will_be_contacted_by_support":false} yields false.
     */
    override fun fromJson(reader: JsonReader): SendTestResultResponse {
        var isFeedBackAvailable: Boolean? = null
        with(reader) {
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    0 -> isFeedBackAvailable = booleanAdapter.fromJson(this) ?: throw JsonDataException(
                        "Non-null value 'isFeedBackAvailable' was null at ${reader.path}"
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
        return SendTestResultResponse(
                isFeedBackAvailable = isFeedBackAvailable ?: throw JsonDataException(
                    "Required property 'isFeedBackAvailable' missing at ${reader.path}"
                )
        )
    }

    /**
     * Throws on a null value; callers that may pass null must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: SendTestResultResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("will_be_contacted_by_support")
        booleanAdapter.toJson(writer, value.isFeedBackAvailable)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(").append("SendTestResultResponse").append(')')
        }
    }
}
