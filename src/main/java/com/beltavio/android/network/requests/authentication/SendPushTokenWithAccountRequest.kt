/*
 * Request body linking a push token to an account: _id and push_token are required, while language
 * and mobile_id may be null.
 */
package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendPushTokenWithAccountRequest(
    @Json(name = "_id") val userId: String,
    @Json(name = "push_token") val pushToken: String,
    @Json(name = "language") val language: String?,
    @Json(name = "mobile_id") val mobileId: String?
)
