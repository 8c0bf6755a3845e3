/*
 * Request body carrying mobile_id and push_token, both required, plus an optional language,
 * serialized through Moshi.
 */
package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendPushTokenAnonymRequest(
    @Json(name = "mobile_id") val mobileId: String,
    @Json(name = "push_token") val pushToken: String,
    @Json(name = "language") val language: String?
)
