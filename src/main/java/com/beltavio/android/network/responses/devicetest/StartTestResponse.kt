/*
 * Holds the test_id string from a JSON reply as a non-null testId.
 */
package com.beltavio.android.network.responses.devicetest

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StartTestResponse(
        @Json(name = "test_id") val testId: String
)
