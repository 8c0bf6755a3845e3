/*
 * Converts CreateDemoUserRequest to and from a JSON object with a single "language" string.
 * fromJson scans the object's names, keeps the language value, and skips anything else. It builds
 * the request only after endObject, so a missing key fails with JsonDataException. toJson writes
 * that one key back out.
 */
package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CreateDemoUserRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CreateDemoUserRequest>() {
    /**
     * selectName returns 0 for "language" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("language")
    private val stringAdapter = moshi.adapter(String::class.java).nonNull()
    override fun fromJson(reader: JsonReader): CreateDemoUserRequest {
        var language: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value.
                0 -> language = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'language' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consumes the unknown entry's value, nested or not, so the loop resumes at
                    // the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CreateDemoUserRequest(
                language = language ?: throw JsonDataException("Required property 'language' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: CreateDemoUserRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("language")
        stringAdapter.toJson(writer, value.language)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("CreateDemoUserRequest").append(')')
    }
}
