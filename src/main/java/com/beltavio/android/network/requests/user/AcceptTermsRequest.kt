/*
 * Holds the terms-acceptance body, whose newsletter choice is carried as text or as null.
 */
package com.beltavio.android.network.requests.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AcceptTermsRequest(
    @Json(name = "subscribe_to_newsletter")
    val subscribeToNewsletter: String?
) {
    companion object {
        fun create(isNewsletterSubscribed: Boolean?): AcceptTermsRequest {
            // The tri-state flag maps as follows: true becomes "true", false becomes "false", and
            // null stays null instead of being forced to either.
            val subscribeToNewsletter = when (isNewsletterSubscribed) {
                true -> "true"
                false -> "false"
                null -> null
            }
            return AcceptTermsRequest(subscribeToNewsletter = subscribeToNewsletter)
        }
    }
}
