/*
 * Turns a JSON object with "level" and "filter" strings into FilterResponse and back, sharing one
 * non-null String adapter for both fields. fromJson walks the object once, ignores keys it does
 * not know and keeps the last value of a repeated key. It builds the result only after endObject,
 * so a missing or null string fails with JsonDataException carrying the reader path. toJson writes
 * "level" then "filter" and throws NullPointerException on a null value.
 */
package com.beltavio.android.network.responses.logging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FilterResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FilterResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("level", "filter")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    override fun toString(): String = "GeneratedJsonAdapter(FilterResponse)"

    override fun fromJson(reader: JsonReader): FilterResponse {
        var level: String? = null
        var filter: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> level = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'level' was null at ${reader.path}")
                1 -> filter = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'filter' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // Example: {"filter": "x"} reaches this point with level still null, so the level check
        // throws before any FilterResponse is created.
        return FilterResponse(
            level = level ?: throw JsonDataException("Required property 'level' missing at ${reader.path}"),
            filter = filter ?: throw JsonDataException("Required property 'filter' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: FilterResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("level")
        stringAdapter.toJson(writer, value.level)
        writer.name("filter")
        stringAdapter.toJson(writer, value.filter)
        writer.endObject()
    }
}
