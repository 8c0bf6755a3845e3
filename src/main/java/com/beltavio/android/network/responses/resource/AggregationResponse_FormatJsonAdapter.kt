/*
 * Converts a JSON object holding integer width and height and an optional boolean exceed flag to
 * and from AggregationResponse.Format, with the key exceed carried by the isExceeded property.
 * Width and height must be present and non-null, while exceed may be missing or null.
 */
package com.beltavio.android.network.responses.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AggregationResponse_FormatJsonAdapter(moshi: Moshi) :
    JsonAdapter<AggregationResponse.Format>() {
    private val options: JsonReader.Options = JsonReader.Options.of("width", "height", "exceed")

    /**
     * The shared int adapter rejects a JSON null for either dimension, and a number that does not
     * fit an Int fails while it is being read.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.java).nullSafe()

    override fun fromJson(reader: JsonReader): AggregationResponse.Format {
        var width: Int? = null
        var height: Int? = null
        var exceed: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    width = intAdapter.fromJson(reader) 
                        ?: throw JsonDataException("Non-null value 'width' was null at ${reader.path}")
                }

                1 -> {
                    height = intAdapter.fromJson(reader) 
                        ?: throw JsonDataException("Non-null value 'height' was null at ${reader.path}")
                }

                2 -> {
                    exceed = nullableBooleanAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"width": 640, "height": 480} yields Format(640, 480, isExceeded = null), while
        // {"width": 640} throws a JsonDataException because height never arrived.
        return AggregationResponse.Format(
            width = width ?: throw JsonDataException("Required property 'width' missing at ${reader.path}"),
            height = height ?: throw JsonDataException("Required property 'height' missing at ${reader.path}"),
            isExceeded = exceed
        )
    }

    /**
     * Writing a null Format throws, so a caller that may hold null must use this adapter through
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: AggregationResponse.Format?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        // The flag is written back under exceed, the same name that fromJson reads, so a written
        // object can be read back by this adapter.
        writer.name("exceed")
        nullableBooleanAdapter.toJson(writer, value.isExceeded)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AggregationResponse.Format)"
}
