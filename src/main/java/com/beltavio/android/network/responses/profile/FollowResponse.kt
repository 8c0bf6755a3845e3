/*
 * Declares the JSON shape that FollowResponseJsonAdapter reads and writes. Each @Json name is the
 * wire key for the property beside it, and the two nested classes describe the object under
 * "resources" and each element of the "trackable_objects" array.
 */
package com.beltavio.android.network.responses.profile

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FollowResponse(
    @Json(name = "user_id") val id: String,
    @Json(name = "rank") val rank: Int,
    @Json(name = "followed") val isFollowed: Boolean,
    @Json(name = "own_profile") val isOwnProfile: Boolean,
    @Json(name = "full_name") val fullName: String,
    @Json(name = "resources") val resources: Resources,
    @Json(name = "trackable_objects") val trackableObjects: List<PetInfo>,

    ) {
    @JsonClass(generateAdapter = true)
    data class Resources(
        @Json(name = "images") val images: Int,
        @Json(name = "geotraces") val geotraces: Int,
    )

    /**
     * Every field is a non-null String, so each array element must carry all four keys.
     */
    @JsonClass(generateAdapter = true)
    data class PetInfo(
        @Json(name = "_id") val id: String,
        @Json(name = "_type") val type: String,
        @Json(name = "_version") val version: String,
        @Json(name = "name") val name: String,
    )
}
