/*
 * Holds one comment from the API: a reference to its author, the author's picture and full name,
 * the message text, a pivot id and a creation time, with JSON key names set by @Json.
 */
package com.beltavio.android.network.responses.resource

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable, so a whole comment can be put into a Bundle or Intent.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class CommentResponse(
    @Json(name = "user") val user: UserInfo,
    @Json(name = "profile_picture") val profilePicture: String,
    @Json(name = "message") val message: String,
    @Json(name = "pivot_id") val pivotId: String,
    @Json(name = "full_name") val fullName: String,
    @Json(name = "created_at") val createdAt: Long
) : Parcelable {

    /**
     * Also Parcelable, which the user property needs so that CommentResponse can be parcelled.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class UserInfo(
        @Json(name = "_id") val id: String,
        @Json(name = "_type") val type: String,
        @Json(name = "_version") val version: String
    ) : Parcelable
}
