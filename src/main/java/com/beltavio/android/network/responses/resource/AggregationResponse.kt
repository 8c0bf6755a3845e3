/*
 * Models one JSON response that combines a resource with its owner, like state, comments, tags and
 * related items. Moshi-generated adapters decode it by the @Json key names, and @Parcelize makes
 * every type Parcelable so it can travel in a Bundle. Nested types are reused across sections:
 * User serves both the owner and the like list, and Format serves both the resource and related
 * items.
 */
package com.beltavio.android.network.responses.resource

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.android.parcel.Parcelize

/**
 * Every section is nullable, so a missing or null JSON section decodes to null instead of failing.
 * Callers must null-check each one.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class AggregationResponse(
    @Json(name = "resource") val resource: Resource?,
    @Json(name = "owner") val owner: User?,
    @Json(name = "likes") val likes: Likes?,
    @Json(name = "comments") val comments: Comments?,
    @Json(name = "tags") val tags: List<Tag>?,
    @Json(name = "related") val related: Related?
) : Parcelable {
    /**
     * Non-null properties are required: if capturedAt or formats is missing or null, the generated
     * adapter throws JsonDataException and the whole response fails to decode. Only caption,
     * averageColor, distance and featured may be absent.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class Resource(
        @Json(name = "_id") val id: String,
        @Json(name = "_type") val type: String,
        @Json(name = "_version") val version: String,
        @Json(name = "caption") val caption: String?,
        @Json(name = "captured_at") val capturedAt: Long,
        @Json(name = "average_color") val averageColor: String?,
        @Json(name = "distance") val distance: Long?,
        @Json(name = "featured") val featured: Long?,
        @Json(name = "formats") val formats: List<Format>
    ) : Parcelable

    /**
     * isExceeded is read from the JSON key "exceed" and may be null; width and height are
     * required.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class Format(
        @Json(name = "width") val width: Int,
        @Json(name = "height") val height: Int,
        @Json(name = "exceed") val isExceeded: Boolean?
    ) : Parcelable

    /**
     * isFollowed is optional, so like-list users without a "followed" key still decode.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class User(
        @Json(name = "_id") val id: String,
        @Json(name = "_type") val type: String,
        @Json(name = "full_name") val fullName: String,
        @Json(name = "profile_picture") val profilePictureUrl: String,
        @Json(name = "followed") val isFollowed: Boolean?
    ) : Parcelable

    /**
     * likeCount comes from the inner "likes" key, not from the size of users, which may be absent.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class Likes(
        @Json(name = "likes") val likeCount: Int,
        @Json(name = "liked") val isLiked: Boolean,
        @Json(name = "users") val users: List<User>?
    ) : Parcelable

    /**
     * commentCount is read from the JSON rather than computed from the items.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class Comments(
        @Json(name = "comments") val commentCount: Int,
        @Json(name = "items") val comments: List<Item>?
    ) : Parcelable {
        /**
         * The author arrives as a UserInfo reference with a flat profilePicture and fullName, not
         * as a User.
         */
        @JsonClass(generateAdapter = true)
        @Parcelize
        data class Item(
            @Json(name = "pivot_id") val pivotId: String,
            @Json(name = "user") val user: UserInfo,
            @Json(name = "profile_picture") val profilePicture: String,
            @Json(name = "message") val message: String,
            @Json(name = "language") val language: String,
            @Json(name = "created_at") val createdAt: Long,
            @Json(name = "full_name") val fullName: String
        ) : Parcelable {
            /**
             * Unlike Tag and Resource, version may be null here.
             */
            @JsonClass(generateAdapter = true)
            @Parcelize
            data class UserInfo(
                @Json(name = "_id") val id: String,
                @Json(name = "_type") val type: String,
                @Json(name = "_version") val version: String?
            ) : Parcelable
        }
    }

    /**
     * All four fields are required.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class Tag(
        @Json(name = "_id") val id: String,
        @Json(name = "_type") val type: String,
        @Json(name = "_version") val version: String,
        @Json(name = "name") val name: String
    ) : Parcelable

    /**
     * relatedImages is non-null, so a missing "items" key fails the entire response.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class Related(
        @Json(name = "related") val relatedCount: Int,
        @Json(name = "seed") val seed: Float,
        @Json(name = "items") val relatedImages: List<Item>
    ) : Parcelable {
        /**
         * This is a plain class, so equality is by identity and there is no copy(). Format
         * resolves to the outer AggregationResponse.Format.
         */
        @JsonClass(generateAdapter = true)
        @Parcelize
        class Item(
            @Json(name = "_id") val id: String,
            @Json(name = "_type") val type: String,
            @Json(name = "_version") val version: String,
            @Json(name = "caption") val caption: String?,
            @Json(name = "duration") val duration: Long,
            @Json(name = "distance") val distance: Long,
            @Json(name = "captured_at") val capturedAt: Long,
            @Json(name = "formats") val formats: List<Format>
        ) : Parcelable
    }
}
