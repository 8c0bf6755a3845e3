/*
 * Converts DevicePosReportUploadRequest to and from a JSON object by hand, using per-type delegate
 * adapters taken from the supplied Moshi instance. Reading matches each key against a fixed
 * options table and collects values into nullable locals. It builds the request only after the
 * whole object is consumed, so missing required fields are detected at the end. Writing emits all
 * ten keys in a fixed order. The options table, the when branches and the property mapping must
 * stay aligned whenever a field is added or renamed.
 */
package com.beltavio.android.network.requests.tracker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DevicePosReportUploadRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DevicePosReportUploadRequest>() {
    /**
     * Order matters: selectName returns the index of the matching key here, and the when branches
     * in fromJson rely on time being 0 through mobile_id being 9.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("time", "device_id", "latlong",
            "altitude", "speed", "course", "pos_uncertainty", "ble_rssi", "phone_name", "mobile_id")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java).nonNull()

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    private val listOfDoubleAdapter: JsonAdapter<List<Double>> = moshi.adapter<List<Double>>(Types.newParameterizedType(List::class.java, Double::class.javaObjectType)).nonNull()

    /**
     * nullSafe lets altitude, course and pos_uncertainty read a JSON null as null, while the
     * nonNull adapters above reject it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java).nullSafe()

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

    override fun toString(): String = "GeneratedJsonAdapter(DevicePosReportUploadRequest)"

    override fun fromJson(reader: JsonReader): DevicePosReportUploadRequest {
        var time: Double? = null
        var deviceId: String? = null
        var latLong: List<Double>? = null
        var altitude: Int? = null
        var speed: Double? = null
        var bearing: Int? = null
        var accuracy: Int? = null
        var bleRssi: Int? = null
        var phoneName: String? = null
        var mobileId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for keys not in options without consuming the name, so both
            // skipName and skipValue are needed to move past an unknown key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value, since each branch just reassigns
                // its local.
                0 -> time = doubleAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'time' was null at ${reader.path}")
                1 -> deviceId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'deviceId' was null at ${reader.path}")
                2 -> latLong = listOfDoubleAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'latLong' was null at ${reader.path}")
                // Nullable fields absent from the JSON stay null, which cannot be told apart from
                // an explicit null.
                3 -> altitude = nullableIntAdapter.fromJson(reader)
                4 -> speed = doubleAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'speed' was null at ${reader.path}")
                5 -> bearing = nullableIntAdapter.fromJson(reader)
                6 -> accuracy = nullableIntAdapter.fromJson(reader)
                7 -> bleRssi = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'bleRssi' was null at ${reader.path}")
                8 -> phoneName = nullableStringAdapter.fromJson(reader)
                9 -> mobileId = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required fields still null here were never present; for example, an object lacking
        // ble_rssi fails with Required property 'bleRssi' missing, while one lacking altitude
        // yields altitude = null.
        return DevicePosReportUploadRequest(
            time = time ?: throw JsonDataException("Required property 'time' missing at ${reader.path}"),
            deviceId = deviceId ?: throw JsonDataException("Required property 'deviceId' missing at ${reader.path}"),
            latLong = latLong ?: throw JsonDataException("Required property 'latLong' missing at ${reader.path}"),
            altitude = altitude,
            speed = speed ?: throw JsonDataException("Required property 'speed' missing at ${reader.path}"),
            bearing = bearing,
            accuracy = accuracy,
            bleRssi = bleRssi ?: throw JsonDataException("Required property 'bleRssi' missing at ${reader.path}"),
            phoneName = phoneName,
            mobileId = mobileId
        )
    }

    /**
     * Names are written even for null optional fields; whether they appear as key: null or are
     * dropped follows the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: DevicePosReportUploadRequest?) {
        if (value == null) {
            throw NullPointerException(
                    "value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("time")
        doubleAdapter.toJson(writer, value.time)
        writer.name("device_id")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("latlong")
        listOfDoubleAdapter.toJson(writer, value.latLong)
        writer.name("altitude")
        nullableIntAdapter.toJson(writer, value.altitude)
        writer.name("speed")
        doubleAdapter.toJson(writer, value.speed)
        writer.name("course")
        nullableIntAdapter.toJson(writer, value.bearing)
        writer.name("pos_uncertainty")
        nullableIntAdapter.toJson(writer, value.accuracy)
        writer.name("ble_rssi")
        intAdapter.toJson(writer, value.bleRssi)
        writer.name("phone_name")
        nullableStringAdapter.toJson(writer, value.phoneName)
        writer.name("mobile_id")
        nullableStringAdapter.toJson(writer, value.mobileId)
        writer.endObject()
    }
}
