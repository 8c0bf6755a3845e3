/*
 * Models a user profile response for Moshi, mapping snake_case and underscore-prefixed JSON keys
 * to Kotlin names via @Json. generateAdapter asks Moshi codegen to build an adapter for the outer
 * class and each nested class.
 */
package com.beltavio.android.network.responses.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserProfileResponse(
        @Json(name = "_id") val id: String, 
        @Json(name = "rank") val rank: Int,
        @Json(name = "followed") val isFollowed:  Boolean,
        @Json(name = "own_profile")val isOwnProfile: Boolean,
        @Json(name = "likes") val likes: Int,
        @Json(name = "full_name") val fullName: String,
        @Json(name = "followers") val followers: Int,
        @Json(name = "following") val following: Int,
        @Json(name = "resources") val resources: Resources,
        @Json(name = "trackable_objects") val trackableObjects: List<TrackableObjects>
)
{
    /**
     * Both counts are non-nullable Ints without defaults, so Moshi treats them as required and
     * rejects null or missing values.
     */
    @JsonClass(generateAdapter = true)
    data class Resources(@Json(name = "images") val images:  Int,
                         @Json(name = "geotraces") val geotraces: Int)

    /**
     * All four fields are required Strings, including _version, so a numeric version in JSON would
     * fail to parse.
     */
    @JsonClass(generateAdapter = true)
    data class TrackableObjects(@Json(name = "_id") val id: String,
                                @Json(name = "_type") val type: String,
                                @Json(name = "_version") val version: String,
                                @Json(name = "name") val name: String)
}
