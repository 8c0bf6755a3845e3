/*
 * Holds a decoded JSON object with required booleans "active" and "pending" and required double
 * values "timeout" and "remaining"; none of them may be null.
 */
package com.beltavio.android.network.responses.tracker

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrackerCommandStateResponse(@Json(name = "active") val isActive: Boolean,
                                       @Json(name = "pending") val isPending: Boolean,
                                       @Json(name = "timeout") val timeout: Double,
                                       @Json(name = "remaining") val remaining: Double)
