/*
 * Holds the fields sent to register a user, which Moshi serializes under the snake_case keys from
 * the Json annotations. create fills the three locale fields from the default Locale and turns the
 * two consent flags into strings.
 */
package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Locale

@JsonClass(generateAdapter = true)
public data class RegisterUserRequest(
  @Json(name = "platform_token")
  val platformToken: String,
  @Json(name = "platform_email")
  val platformEmail: String?,
  @Json(name = "first_name")
  val firstName: String,
  @Json(name = "last_name")
  val lastName: String,
  @Json(name = "locale")
  val locale: String,
  @Json(name = "language")
  val language: String,
  @Json(name = "country")
  val country: String,
  @Json(name = "all_terms_accepted")
  val areTermsAccepted: String?,
  @Json(name = "subscribe_to_newsletter")
  val subscribeToNewsletter: String?
) {
    companion object {

        /**
         * The locale values are read from the JVM default at call time; for example, en_US gives
         * locale "en_US", language "en" and country "US". Each consent flag maps true to "true"
         * and maps both false and null to null, so a declined flag and an unknown one look the
         * same.
         */
        fun create(
            platformToken: String,
            platformEmail: String?,
            firstName: String,
            lastName: String,
            areTermsAccepted: Boolean?,
            subscribeToNewsletter: Boolean?
        ) = RegisterUserRequest(
            platformToken = platformToken,
            platformEmail = platformEmail,
            firstName = firstName,
            lastName = lastName,
            locale = Locale.getDefault().toString(),
            language = Locale.getDefault().language,
            country = Locale.getDefault().country,
            areTermsAccepted = if (areTermsAccepted == true) "true" else null,
            subscribeToNewsletter = if (subscribeToNewsletter == true) "true" else null
        )
    }
}
