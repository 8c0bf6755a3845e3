/*
 * Body for linking a social account, holding a grant type and a platform token. create fills the
 * grant type from the enum, so FACEBOOK yields "facebook", while the constructor accepts any
 * string.
 */
package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LinkSocialAccountRequest(
        @Json(name = "grant_type") val grantType: String,
        @Json(name = "platform_token") val platformToken: String
) {

    companion object {

        fun create(grantType: GrantType, platformToken: String): LinkSocialAccountRequest =
                LinkSocialAccountRequest(grantType.representation, platformToken)
    }

    enum class GrantType(val representation: String) {
        FACEBOOK("facebook")
    }
}
