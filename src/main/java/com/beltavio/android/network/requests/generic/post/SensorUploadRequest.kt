/*
 * Describes a sensor upload body: Sensor maps each sensor kind to an integer code, SensorData
 * pairs a timestamp with a reading, and SensorUpload carries that code, a GMT offset and the
 * readings. The companion create stores only the enum's code.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

interface SensorUploadRequest {

    /**
     * representation is the value stored as sensorType; for example, TEMPERATURE becomes 2.
     */
    enum class Sensor(val representation: Int) {
        ACCELEROMETER(1),
        TEMPERATURE(2),
        AMBIENT(4)
    }

    @JsonClass(generateAdapter = true)
    data class SensorData(
        val timestamp: Int,

        val data: Int
    )

    @JsonClass(generateAdapter = true)
    data class SensorUpload(
        @Json(name = "sensor_type")
        val sensorType: Int,

        @Json(name = "gmt_offset")
        val gmtOffset: Int,

        @Json(name = "sensor_data")
        val includeBinaryData: List<SensorData>
    ) {
        companion object {
            fun create(
                sensor: Sensor,
                gmtOffset: Int,
                sensorData: List<SensorData>
            ): SensorUpload =
                SensorUpload(sensor.representation, gmtOffset, sensorData)
        }
    }
}
