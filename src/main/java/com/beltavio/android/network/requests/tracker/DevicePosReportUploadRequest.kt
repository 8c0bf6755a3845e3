/*
 * Holds one position report for a tracker device, with each field mapped to the snake_case JSON
 * key used in the upload body.
 */
package com.beltavio.android.network.requests.tracker

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The Kotlin names bearing and accuracy are serialized under course and pos_uncertainty.
 */
@JsonClass(generateAdapter = true)
data class DevicePosReportUploadRequest(
    @Json(name = "time") val time: Double,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "latlong") val latLong: List<Double>,
    @Json(name = "altitude") val altitude: Int?,
    @Json(name = "speed") val speed: Double,
    @Json(name = "course") val bearing: Int?,
    @Json(name = "pos_uncertainty") val accuracy: Int?,
    @Json(name = "ble_rssi") val bleRssi: Int,
    @Json(name = "phone_name") val phoneName: String?,
    @Json(name = "mobile_id") val mobileId: String?,
)
