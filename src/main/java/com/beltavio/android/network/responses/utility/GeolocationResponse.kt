/*
 * Holds a longitude, latitude and time zone parsed from JSON. The @JvmStatic create factory lets
 * Java call a static constructor that takes the same arguments in the same order.
 */
package com.beltavio.android.network.responses.utility

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeolocationResponse(
    @Json(name = "longitude")
    val longitude: Double,
    @Json(name = "latitude")
    val latitude: Double,
    @Json(name = "time_zone")
    val timeZone: String
) {
    companion object {

        @JvmStatic
        fun create(_longitude: Double, _latitude: Double, _timeZone: String): GeolocationResponse =
            GeolocationResponse(_longitude, _latitude, _timeZone)
    }
}
