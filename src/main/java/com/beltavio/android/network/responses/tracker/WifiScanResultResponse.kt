/*
 * Holds a Wi-Fi scan result as a raw status string and an optional list of networks.
 * Status.fromString matches text to an enum value ignoring case, so "DONE" gives DONE, and unknown
 * text gives null.
 */
package com.beltavio.android.network.responses.tracker

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WifiScanResultResponse(
    val status: String,
    val wifis: List<Wifi>?,
) {
    enum class Status(val representation: String) {
        IN_PROGRESS("in_progress"),
        DONE("done");

        companion object {
            fun fromString(representation: String) =
                values().find { it.representation.equals(representation, ignoreCase = true) }
        }
    }

    @JsonClass(generateAdapter = true)
    data class Wifi(
        @Json(name = "ssid") val ssid: String,
        @Json(name = "signal_strength") val signalStrength: Int
    )
}
