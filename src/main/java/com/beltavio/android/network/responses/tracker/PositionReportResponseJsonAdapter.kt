/*
 * Converts between JSON and PositionReportResponse as a stream. fromJson records each recognized
 * key into a local nullable variable and skips unknown keys. Once the object closes, it throws
 * JsonDataException if latlong, pos_uncertainty, sensor_used or time never appeared. toJson writes
 * all seven keys in a fixed order. Adapters are obtained once per instance, and the nullable Long
 * adapter serves both alt and course.
 */
package com.beltavio.android.network.responses.tracker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PositionReportResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PositionReportResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("latlong", "alt", "pos_uncertainty", "sensor_used", "speed", "time", "course")
    /**
     * Double is requested as its boxed class so the type matches List<Double>. The list's length
     * is not checked, so an empty or three-element array is accepted as is.
     */
    private val listOfDoubleAdapter: JsonAdapter<List<Double>> = moshi.adapter<List<Double>>(Types.newParameterizedType(List::class.java, Double::class.javaObjectType)).nonNull()
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java).nullSafe()
    /**
     * Moshi's Long reading rejects a fractional number such as 15.5, so pos_uncertainty, alt and
     * course must be whole values.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java).nonNull()
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.java).nullSafe()
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java).nonNull()

    override fun fromJson(reader: JsonReader): PositionReportResponse {
        var latLong: List<Double>? = null
        var altitude: Long? = null
        var accuracy: Long? = null
        var sensorUsed: String? = null
        var speed: Double? = null
        var timeOfPosition: Double? = null
        var course: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when the key is not listed.
            when (reader.selectName(options)) {
                // An explicit null for a required key throws right away, while an absent key is
                // only detected after endObject.
                0 -> latLong = listOfDoubleAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'latLong' was null at ${reader.path}")
                1 -> altitude = nullableLongAdapter.fromJson(reader)
                2 -> accuracy = longAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'accuracy' was null at ${reader.path}")
                3 -> sensorUsed = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'sensorUsed' was null at ${reader.path}")
                4 -> speed = nullableDoubleAdapter.fromJson(reader)
                5 -> timeOfPosition = doubleAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'timeOfPosition' was null at ${reader.path}")
                // If a key repeats, the last value read wins.
                6 -> course = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // For example, {"latlong":[52.1,4.3],"pos_uncertainty":15,"sensor_used":"gps","time":1.5}
        // succeeds with altitude, speed and course null; dropping "time" makes the constructor
        // call below throw.
        reader.endObject()
        return PositionReportResponse(
                latLong = latLong
                        ?: throw JsonDataException("Required property 'latLong' missing at ${reader.path}"),
                altitude = altitude,
                accuracy = accuracy
                        ?: throw JsonDataException("Required property 'accuracy' missing at ${reader.path}"),
                sensorUsed = sensorUsed
                        ?: throw JsonDataException("Required property 'sensorUsed' missing at ${reader.path}"),
                speed = speed,
                timeOfPosition = timeOfPosition
                        ?: throw JsonDataException("Required property 'timeOfPosition' missing at ${reader.path}"),
                course = course
        )
    }

    /**
     * Every field is passed to the writer, nulls included. With the writer's default settings, a
     * null altitude, speed or course omits that key entirely, so the output can have fewer than
     * seven keys.
     */
    override fun toJson(writer: JsonWriter, value: PositionReportResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("latlong")
        listOfDoubleAdapter.toJson(writer, value.latLong)
        writer.name("alt")
        nullableLongAdapter.toJson(writer, value.altitude)
        writer.name("pos_uncertainty")
        longAdapter.toJson(writer, value.accuracy)
        writer.name("sensor_used")
        stringAdapter.toJson(writer, value.sensorUsed)
        writer.name("speed")
        nullableDoubleAdapter.toJson(writer, value.speed)
        writer.name("time")
        doubleAdapter.toJson(writer, value.timeOfPosition)
        writer.name("course")
        nullableLongAdapter.toJson(writer, value.course)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PositionReportResponse)"
}
