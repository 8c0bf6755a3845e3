/*
 * Converts GeolocationResponse to and from JSON with Moshi's streaming API. fromJson loops over
 * the object's keys, storing longitude, latitude and time_zone in nullable locals and skipping all
 * other keys. It then builds the result after endObject, throwing JsonDataException for any key
 * that is absent or null. toJson writes the three keys in declaration order.
 */
package com.beltavio.android.network.responses.utility

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * [GeolocationResponse] JSON adapter.
 */
internal class GeolocationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GeolocationResponse>() {

    /**
     * Indexes 0, 1 and 2 map to longitude, latitude and time_zone, so reordering this list would
     * mismatch the when branches.
     */
    private val options = JsonReader.Options.of(
        "longitude",
        "latitude",
        "time_zone")

    private val doubleAdapter = moshi.adapter(Double::class.java).nonNull()
    private val stringAdapter = moshi.adapter(String::class.java).nonNull()

    override fun fromJson(reader: JsonReader): GeolocationResponse {
        var longitude: Double? = null
        var latitude: Double? = null
        var timeZone: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order, and a repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> longitude = doubleAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'longitude' was null at " + reader.path)
                1 -> latitude = doubleAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'latitude' was null at " + reader.path)
                2 -> timeZone = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'timeZone' was null at " + reader.path)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"longitude":4.9,"latitude":52.4} the loop ends with timeZone still null, so
        // construction throws for the missing timeZone.
        return GeolocationResponse(
            longitude = longitude
                        ?: throw JsonDataException("Required property 'longitude' missing at " + reader.path),
                latitude = latitude
                        ?: throw JsonDataException("Required property 'latitude' missing at " + reader.path),
                timeZone = timeZone
                        ?: throw JsonDataException("Required property 'timeZone' missing at " + reader.path)
        )
    }

    override fun toJson(writer: JsonWriter, value: GeolocationResponse?) {
        if (value == null) {
            // Null is refused rather than written as JSON null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("longitude")
        doubleAdapter.toJson(writer, value.longitude)

        writer.name("latitude")
        doubleAdapter.toJson(writer, value.latitude)

        writer.name("time_zone")
        stringAdapter.toJson(writer, value.timeZone)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GeolocationResponse)"
}
