/*
 * Converts between a JSON object with the keys "active", "pending", "timeout" and "remaining" and
 * a TrackerCommandStateResponse with the fields isActive, isPending, timeout and remaining.
 * Reading walks the object and stores each recognised value in a nullable local, then builds the
 * response only when all four were found. Writing emits the same four keys in a fixed order. Both
 * directions use the option table and the two non-null value adapters that are built once from the
 * Moshi instance at construction.
 */
package com.beltavio.android.network.responses.tracker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TrackerCommandStateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TrackerCommandStateResponse>() {
    /**
     * The order of these names fixes the indexes that selectName returns: 0 is active, 1 pending,
     * 2 timeout and 3 remaining, so reordering them without changing the when branches would put
     * values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("active", "pending", "timeout", "remaining")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java).nonNull()

    override fun fromJson(reader: JsonReader): TrackerCommandStateResponse {
        // Each local starts as null so that a key missing from the input can be told apart from
        // one that was read.
        var isActive: Boolean? = null
        var isPending: Boolean? = null
        var timeout: Double? = null
        var remaining: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so {"active":true,"active":false} gives
            // isActive false.
            when (reader.selectName(options)) {
                0 -> isActive = booleanAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'isActive' was null at ${reader.path}")
                1 -> isPending = booleanAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'isPending' was null at ${reader.path}")
                2 -> timeout = doubleAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'timeout' was null at ${reader.path}")
                3 -> remaining = doubleAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'remaining' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Discarding the value as well as the name leaves the reader at the next key,
                    // so an extra key such as "id": 5 is ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run in argument order, so an empty object {} fails on isActive before the other
        // fields are checked.
        return TrackerCommandStateResponse(
            isActive = isActive ?: throw JsonDataException("Required property 'isActive' missing at ${reader.path}"),
            isPending = isPending ?: throw JsonDataException("Required property 'isPending' missing at ${reader.path}"),
            timeout = timeout ?: throw JsonDataException("Required property 'timeout' missing at ${reader.path}"),
            remaining = remaining ?: throw JsonDataException("Required property 'remaining' missing at ${reader.path}")
        )
    }

    /**
     * The parameter is nullable only because of the JsonAdapter signature, and a null value is
     * rejected here.
     */
    override fun toJson(writer: JsonWriter, value: TrackerCommandStateResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("active")
        booleanAdapter.toJson(writer, value.isActive)
        writer.name("pending")
        booleanAdapter.toJson(writer, value.isPending)
        writer.name("timeout")
        doubleAdapter.toJson(writer, value.timeout)
        writer.name("remaining")
        doubleAdapter.toJson(writer, value.remaining)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(TrackerCommandStateResponse)"
}
