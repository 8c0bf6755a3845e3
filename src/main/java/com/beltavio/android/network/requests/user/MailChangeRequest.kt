/*
 * Body for an email change, sent as one required "email" string.
 */
package com.beltavio.android.network.requests.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MailChangeRequest(
    @Json(name = "email")
    val email: String,
)
