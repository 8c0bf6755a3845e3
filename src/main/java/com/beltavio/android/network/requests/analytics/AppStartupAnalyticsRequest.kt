/*
 * Describes the JSON body of an app-startup analytics request. It holds a top-level mobile id and
 * a data object grouping application, carrier, device and user details. On every property, @Json
 * sets the snake_case key used in the JSON. Renaming a Kotlin property therefore leaves the
 * payload unchanged, while changing a @Json name changes it.
 */
package com.beltavio.android.network.requests.analytics

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppStartupAnalyticsRequest(
    @Json(name = "mobile_id")
    val mobileId: String,
    @Json(name = "data")
    val data: Data
) {
    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "application")
        val application: Application,
        @Json(name = "carrier")
        val carrier: Carrier,
        @Json(name = "mobile")
        val mobile: Mobile,
        @Json(name = "user")
        val user: User
    )

    @JsonClass(generateAdapter = true)
    data class Application(
        @Json(name = "client_id")
        val clientId: String,
        @Json(name = "identifier")
        val identifier: String,
        @Json(name = "version")
        val version: String
    )

    /**
     * Both codes are Ints, so a code written with a leading zero, such as "01", is sent as the
     * number 1.
     */
    @JsonClass(generateAdapter = true)
    data class Carrier(
        @Json(name = "mcc")
        val mcc: Int,
        @Json(name = "mnc")
        val mnc: Int
    )

    /**
     * systemName defaults to "android", so callers may leave it out; mobileId here is separate
     * from the top-level one, and nothing in this class keeps the two equal.
     */
    @JsonClass(generateAdapter = true)
    data class Mobile(
        @Json(name = "mobile_id")
        val mobileId: String,
        @Json(name = "mac_address_hash")
        val macAddressHash: String,
        @Json(name = "machine")
        val machine: String,
        @Json(name = "model")
        val model: String,
        @Json(name = "system_name")
        val systemName: String = "android",
        @Json(name = "system_version")
        val systemVersion: String
    )

    @JsonClass(generateAdapter = true)
    data class User(
        @Json(name = "country")
        val country: String,
        @Json(name = "language")
        val language: String,
        @Json(name = "locale")
        val locale: String
    )

}
