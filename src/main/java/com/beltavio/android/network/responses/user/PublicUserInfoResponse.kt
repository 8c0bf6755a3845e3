/*
 * A Parcelable user payload whose fields map to the JSON keys _id, profile_picture_id and a nested
 * details object, of which only profilePictureId may be null or absent.
 */
package com.beltavio.android.network.responses.user

import android.annotation.SuppressLint
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

@Parcelize
@SuppressLint("ParcelCreator")
@JsonClass(generateAdapter = true)
data class PublicUserInfoResponse(
    @Json(name = "_id")
    val id: String,
    @Json(name = "profile_picture_id")
    val profilePictureId: String?,
    @Json(name = "details")
    val details: Details
) : Parcelable {

    @Parcelize
    @JsonClass(generateAdapter = true)
    data class Details(
        @Json(name = "first_name")
        val firstName: String,
        @Json(name = "last_name")
        val lastName: String
    ) : Parcelable
}
