/*
 * Converts StartDemoRequest objects to and from JSON objects with the keys pet_id, latitude and
 * longitude, using Moshi. Reading matches each key against a prebuilt options table and stores its
 * value in a nullable local. Unknown keys are skipped, and the request is built once the object
 * closes. Writing always emits all three keys, with null written for any absent value.
 */
package com.beltavio.android.network.requests.tracker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StartDemoRequestJsonAdapter(moshi: Moshi) : JsonAdapter<StartDemoRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("pet_id",
            "latitude", "longitude")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.java).nullSafe()

    override fun fromJson(reader: JsonReader): StartDemoRequest {
        var petRemoteId: String? = null
        var latitude: Double? = null
        var longitude: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's position in options, so branches 0, 1 and 2 must stay
            // in the order pet_id, latitude, longitude; -1 means the key matched none of them.
            when (reader.selectName(options)) {
                0 -> petRemoteId = nullableStringAdapter.fromJson(reader)
                1 -> latitude = nullableDoubleAdapter.fromJson(reader)
                2 -> longitude = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the input leaves its value null, so {"pet_id":"a"} gives null latitude
        // and longitude, and a repeated key keeps only its last value.
        return StartDemoRequest(
                petRemoteId, latitude, longitude)
    }

    override fun toJson(writer: JsonWriter, value: StartDemoRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pet_id")
        nullableStringAdapter.toJson(writer, value.petRemoteId)
        writer.name("latitude")
        nullableDoubleAdapter.toJson(writer, value.latitude)
        writer.name("longitude")
        nullableDoubleAdapter.toJson(writer, value.longitude)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(StartDemoRequest)"
    }
}
