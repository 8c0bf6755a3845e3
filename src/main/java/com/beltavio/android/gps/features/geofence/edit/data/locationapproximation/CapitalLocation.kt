/*
 * Holds one country's capital coordinates, read from JSON where the country code sits under the
 * key code.
 */
package com.beltavio.android.gps.features.geofence.edit.data.locationapproximation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CapitalLocation(
    @Json(name = "code") val countryCode: String,
    val country: String,
    val longitude: Double,
    val latitude: Double,
)
