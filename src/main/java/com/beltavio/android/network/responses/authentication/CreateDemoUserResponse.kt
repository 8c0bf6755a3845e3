/*
 * Maps the demo-user creation reply's snake_case JSON keys to properties; only client_id may be
 * null or absent.
 */
package com.beltavio.android.network.responses.authentication

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateDemoUserResponse(
    @Json(name = "user_id") val userId: String,
    @Json(name = "client_id") val clientId: String?,
    @Json(name = "expires_at") val expiresAt: Long,
    @Json(name = "access_token") val accessToken: String,
)
