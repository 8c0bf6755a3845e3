/*
 * Converts AggregationRequest.Filter to and from a JSON object with a required non-null string
 * "type" and an optional string "value". Reading accepts the keys in any order and skips unknown
 * ones. Writing emits "type" then "value".
 */
package com.beltavio.android.network.requests.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AggregationRequest_FilterJsonAdapter(moshi: Moshi) : JsonAdapter<AggregationRequest.Filter>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    /**
     * nullSafe lets value be read or written as JSON null, unlike stringAdapter, which refuses
     * null for type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java).nullSafe()

    override fun fromJson(reader: JsonReader): AggregationRequest.Filter {
        reader.beginObject()
        var type: String? = null
        var value: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                // There is no check here, so value may be null or absent, and both give null.
                1 -> value = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {"type":"t"} builds Filter("t", null), while {"value":"v"} throws because type was never
        // set.
        return AggregationRequest.Filter(
            type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
            value = value
        )
    }

    override fun toJson(writer: JsonWriter, value: AggregationRequest.Filter?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("value")
        // A null value is emitted as JSON null, and the writer's serializeNulls setting decides
        // whether the "value" key is kept.
        nullableStringAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AggregationRequest.Filter)"
}
