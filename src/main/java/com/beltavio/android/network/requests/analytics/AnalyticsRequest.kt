/*
 * Moshi-serialized analytics payload with a `mobile_id` and an `event` name, both required
 * strings.
 */
package com.beltavio.android.network.requests.analytics

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnalyticsRequest(
    @Json(name = "mobile_id") val mobileId: String,
    @Json(name = "event") val event: String
)
