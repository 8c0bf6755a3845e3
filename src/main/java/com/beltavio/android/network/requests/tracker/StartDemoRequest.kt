/*
 * Carries an optional pet id and optional latitude and longitude; any of the three may be null.
 */
package com.beltavio.android.network.requests.tracker

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StartDemoRequest(
    @Json(name = "pet_id") val petRemoteId: String?,
    @Json(name = "latitude") val latitude: Double?,
    @Json(name = "longitude") val longitude: Double?,
)
