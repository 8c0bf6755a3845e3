/*
 * Converts a single log Message to and from a JSON object via Moshi, and serves each element of
 * the request's messages array. fromJson dispatches every key by its index in options to a typed
 * adapter and collects the values in nullable locals. timestamp, level, line and message must be
 * present and non-null; class and method accept null or absence. toJson writes all six keys in the
 * order options lists them.
 */
package com.beltavio.android.network.requests.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class ServerMessageRequest_MessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ServerMessageRequest.Message>() {

    /**
     * The when in fromJson uses indices 0–5 from this list; the JSON key class maps to the
     * className property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "timestamp",
        "level",
        "class",
        "method",
        "line",
        "message"
    )

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter<Double>(Double::class.java).nonNull()

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java).nonNull()

    /**
     * Unlike the nonNull adapters beside it, nullSafe turns JSON null into Kotlin null on read and
     * writes null for a null value.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java).nullSafe()

    /**
     * Reading an Int rejects any number that is not an exact int, so "line": 12.5 fails rather
     * than being truncated.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.java).nonNull()

    @Suppress("DEPRECATION")
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ServerMessageRequest.Message {
        var timestamp: Double? = null
        var level: String? = null
        var className: String? = null
        var method: String? = null
        var line: Int? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> timestamp = doubleAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'timestamp' was null at ${reader.path}")
                1 -> level = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'level' was null at ${reader.path}")
                // There is no throw here: a null or missing class leaves className null, which the
                // constructor accepts.
                2 -> className = nullableStringAdapter.fromJson(reader)
                3 -> method = nullableStringAdapter.fromJson(reader)
                4 -> line = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'line' was null at ${reader.path}")
                5 -> message = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'message' was null at ${reader.path}")
                -1 -> {
                    reader.skipName()
                    // The name and value of an unknown key are skipped together, so the next
                    // hasNext sees the following key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"timestamp":1.5,"level":"info","line":3,"message":"x"} builds a Message with
        // className and method null, while leaving out "line" throws here instead.
        return ServerMessageRequest.Message(
            timestamp = timestamp ?: throw JsonDataException(
                "Required property 'timestamp' missing at ${reader.path}"
            ),
            level = level ?: throw JsonDataException(
                "Required property 'level' missing at ${reader.path}"
            ),
            className = className,
            method = method,
            line = line ?: throw JsonDataException(
                "Required property 'line' missing at ${reader.path}"
            ),
            message = message ?: throw JsonDataException(
                "Required property 'message' missing at ${reader.path}"
            )
        )
    }

    @Suppress("DEPRECATION")
    @Throws(IOException::class)
    override fun toJson(
        writer: JsonWriter,
        value: ServerMessageRequest.Message?
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timestamp")
        doubleAdapter.toJson(writer, value.timestamp)
        writer.name("level")
        stringAdapter.toJson(writer, value.level)
        writer.name("class")
        // The class key is named even when className is null; whether the null is written or the
        // key is dropped depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.className)
        writer.name("method")
        nullableStringAdapter.toJson(writer, value.method)
        writer.name("line")
        intAdapter.toJson(writer, value.line)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    /**
     * The 57 is only the builder's initial capacity, not a limit on length.
     */
    override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter(").append("ServerMessageRequest.Message").append(')')
    }
}
