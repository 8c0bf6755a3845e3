package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmOverloads

/**
 * grant_type defaults to "beltavio", while token and email have no defaults and must be given.
 */
@JsonClass(generateAdapter = true)
data class LoginBeltavioRequest @JvmOverloads constructor(
        @Json(name = "grant_type") val grantType: String = "beltavio",
        @Json(name = "platform_token") val platformToken: String,
        @Json(name = "platform_email") val platformEmail: String
)
