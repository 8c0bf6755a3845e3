/*
 * Holds the client update details read from a JSON object, mapping its snake_case keys, such as
 * release_date, onto five non-null properties, with releaseDate read as a number.
 */
package com.beltavio.android.network.responses.utility

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClientUpdateResponse(
        @Json(name = "client_id")
        val clientId: String,
        @Json(name = "app_version")
        val appVersion: String,
        @Json(name = "release_date")
        val releaseDate: Double,
        @Json(name = "min_os_version")
        val minOsVersion: String,
        @Json(name = "min_app_version")
        val minAppVersion: String
)
