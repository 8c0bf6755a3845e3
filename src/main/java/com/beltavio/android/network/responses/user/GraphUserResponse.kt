/*
 * Holds one user record read from a JSON response, with each property bound to its snake_case JSON
 * key through @Json, and made Parcelable so the whole record, including its nested Details and
 * Demographics, can be put into Android bundles and intents. Non-null properties must be present
 * in the JSON. Nullable ones may be missing or null.
 */
package com.beltavio.android.network.responses.user

import android.annotation.SuppressLint
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
@JsonClass(generateAdapter = true)
data class GraphUserResponse(
    @Json(name = "_id")
    val id: String,
    @Json(name = "email")
    val email: String,
    @Json(name = "profile_picture_id")
    val profilePictureId: String?,
    @Json(name = "details")
    val details: Details,
    @Json(name = "demographics")
    val demographics: Demographics,
    @Json(name = "terms_accepted_at")
    val termsAcceptedAt: Long?,
    @Json(name = "privacy_policy_accepted_at")
    val privacyPolicyAcceptedAt: Long?,
    @Json(name = "is_newsletter_subscribed")
    val isNewsletterSubscribed: Boolean?
) : Parcelable {
    /**
     * Both names are required and non-null, so a user without a first or last name cannot be
     * parsed.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class Details(
        @Json(name = "first_name")
        val firstName: String,
        @Json(name = "last_name")
        val lastName: String
    ) : Parcelable

    /**
     * The only field is nullable, so an empty object {} is a valid value.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class Demographics(
        @Json(name = "is_language_set_by_user")
        val isLanguageSetByUser: Boolean?
    ) : Parcelable
}
