package com.beltavio.android.network.requests.share

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data class representing the body of a link sharing network request.
 */
@JsonClass(generateAdapter = true)
data class LinkSharingRequest(
    @Json(name = "tracker_id")
    val trackerId: String,
    @Json(name = "expires_at")
    val expiresAt: Double? = null,
)
