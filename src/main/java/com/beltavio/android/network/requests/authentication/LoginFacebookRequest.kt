/*
 * Facebook login body in which only platformToken is required. grantType defaults to "facebook"
 * and locale to the JVM default locale string, such as "en_US".
 */
package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Locale
import kotlin.jvm.JvmOverloads

@JsonClass(generateAdapter = true)
data class LoginFacebookRequest @JvmOverloads constructor(
    @Json(name = "grant_type") val grantType: String = "facebook",
    @Json(name = "platform_token") val platformToken: String,
    @Json(name = "locale") val locale: String = Locale.getDefault().toString()
)
