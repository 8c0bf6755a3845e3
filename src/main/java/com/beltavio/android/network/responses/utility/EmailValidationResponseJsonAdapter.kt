/*
 * Reads and writes EmailValidationResponse as a JSON object whose single key, success, maps to
 * isValid. fromJson skips every other key and throws if success is absent or null. toJson writes
 * only that key.
 */
package com.beltavio.android.network.responses.utility

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * [EmailValidationResponse] JSON adapter.
 */
internal class EmailValidationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EmailValidationResponse>() {

    private val options =
            JsonReader.Options.of("success")

    private val booleanAdapter = moshi.adapter(Boolean::class.java).nonNull()

    override fun fromJson(reader: JsonReader): EmailValidationResponse {
        var isValid: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is success, the only entry in options, so {"success":false,"reason":"x"}
            // yields isValid false and skips reason.
            when (reader.selectName(options)) {
                0 -> isValid = booleanAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'isValid' was null at " + reader.path)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This point is reached only after the whole object is consumed, so an empty object {}
        // fails here as a missing isValid.
        return EmailValidationResponse(
                isValid = isValid
                        ?: throw JsonDataException("Required property 'isValid' missing at " + reader.path)
        )
    }

    override fun toJson(writer: JsonWriter, value: EmailValidationResponse?) {
        if (value == null) {
            // Writing a null value is refused rather than emitted as JSON null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value.isValid)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(EmailValidationResponse)"
}
