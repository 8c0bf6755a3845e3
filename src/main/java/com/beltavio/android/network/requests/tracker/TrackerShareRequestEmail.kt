/*
 * Holds an email-addressed share request for a tracker; Moshi maps its fields to invitee_email,
 * tracker_id and an optional expires_at.
 */
package com.beltavio.android.network.requests.tracker

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrackerShareRequestEmail(
        @Json(name = "invitee_email") val inviteeEmail: String,
        @Json(name = "tracker_id") val trackerId: String,
        @Json(name = "expires_at") val expiration: Double?
)
