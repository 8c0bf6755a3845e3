/*
 * Maps JSON access_token to token and user_id to userId; both must be non-null strings.
 */
package com.beltavio.android.network.responses.authentication

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TokenResponse(
        @Json(name = "access_token")
        val token: String,
        @Json(name = "user_id")
        val userId: String
)
