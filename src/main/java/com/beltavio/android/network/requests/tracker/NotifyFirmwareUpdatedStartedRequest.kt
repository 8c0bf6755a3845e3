/*
 * Carries one required firmware version string, serialized under the JSON key version.
 */
package com.beltavio.android.network.requests.tracker

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotifyFirmwareUpdatedStartedRequest(
    @Json(name = "version") val version: String,
)
