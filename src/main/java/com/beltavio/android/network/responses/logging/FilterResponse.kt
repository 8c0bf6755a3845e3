/*
 * Holds a required level string and a required filter string. Because of
 * @JsonClass(generateAdapter = true), Moshi reads and writes this class through
 * FilterResponseJsonAdapter.
 */
package com.beltavio.android.network.responses.logging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FilterResponse(
    @Json(name = "level") val level: String,
    @Json(name = "filter") val filter: String
)
