/*
 * Holds an id-addressed share request for a tracker; the property named inviteeEmail carries the
 * invitee_id JSON value.
 */
package com.beltavio.android.network.requests.tracker

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrackerShareRequestId(
        @Json(name = "invitee_id") val inviteeEmail: String,
        @Json(name = "tracker_id") val trackerId: String,
        @Json(name = "expires_at") val expiration: Double?
)
