/*
 * Wraps a single required string in a JSON object under the key value.
 */
package com.beltavio.android.network.requests.utility

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StringValueRequestObject(
    @Json(name = "value") val value: String
)
