/*
 * Request body with a required invitee email and an optional invitee name, sent under invitee_
 * keys.
 */
package com.beltavio.android.network.requests.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReferFriendRequest(
    @Json(name = "invitee_email") val email: String,
    @Json(name = "invitee_name") val name: String?
)
