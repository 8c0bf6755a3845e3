/*
 * Like state and total count, read from the JSON keys user_liked and likes_total.
 */
package com.beltavio.android.network.responses.resource

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LikeResponse(
    @Json(name = "user_liked") val hasUserLiked: Boolean,
    @Json(name = "likes_total") val totalLikes: Int
)
