/*
 * Models the user object of an authentication response, with nested Details and Settings objects;
 * each @Json name binds a property to its JSON key, for instance _id to remoteId and role to the
 * roles list. Only the nullable properties may be absent or null when decoding.
 */
package com.beltavio.android.network.responses.authentication

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true makes Moshi look up UserResponseJsonAdapter instead of reflecting over
 * these properties.
 */
@JsonClass(generateAdapter = true)
data class UserResponse(

    @Json(name = "_id")
    val remoteId: String,

    @Json(name = "_version")
    val version: String,

    @Json(name = "_type")
    val type: String,

    @Json(name = "email")
    val email: String,

    @Json(name = "activated_at")
    val activatedAt: Long?,

    @Json(name = "profile_picture_id")
    val profilePictureId: String?,

    @Json(name = "membership_type")
    val membershipType: String,

    @Json(name = "role")
    val roles: List<String>,

    @Json(name = "details")
    val details: Details,

    @Json(name = "settings")
    val settings: Settings
) {
    /**
     * Fields of the details object; only birthday and gender may be missing or null.
     */
    @JsonClass(generateAdapter = true)
    data class Details(

        @Json(name = "_id")
        val remoteId: String,

        @Json(name = "_version")
        val version: String,

        @Json(name = "_type")
        val type: String,

        @Json(name = "first_name")
        val firstName: String,

        @Json(name = "last_name")
        val lastName: String,

        @Json(name = "birthday")
        val birthday: Long?,

        @Json(name = "gender")
        val gender: String?
    )

    /**
     * Fields of the settings object; its email is nullable, unlike the top-level email.
     */
    @JsonClass(generateAdapter = true)
    data class Settings(

        @Json(name = "_id")
        val remoteId: String,

        @Json(name = "_version")
        val version: String,

        @Json(name = "_type")
        val type: String,

        @Json(name = "email")
        val email: String?
    )
}
