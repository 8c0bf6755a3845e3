/*
 * Describes the JSON body of an aggregation query, built with Moshi-generated adapters: skip and
 * limit page the results, an optional sort and a list of filters narrow them, and fields names the
 * extra data to include. Each nested field class gets its "name" from its own create() factory, so
 * callers pick a field by class and pass only its options. Sizes for images appear through Format
 * lists inside Resource and Related.
 */
package com.beltavio.android.network.requests.resource

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * fields is typed List<Any>, not List<Field>, so nothing here limits which objects go into it.
 */
@JsonClass(generateAdapter = true)
data class AggregationRequest(
    @Json(name = "skip") val skip: Int,
    @Json(name = "limit") val limit: Int,
    @Json(name = "sort") val sort: Sort?,
    @Json(name = "filters") val filters: List<Filter>,
    @Json(name = "fields") val fields: List<Any>
) {
    /**
     * canExceed is written under the JSON key "exceed".
     */
    @JsonClass(generateAdapter = true)
    data class Format(
        @Json(name = "width") val width: Int,
        @Json(name = "height") val height: Int,
        @Json(name = "exceed") val canExceed: Boolean
    )

    /**
     * Every class here that implements Field sets name to a fixed literal in its create() factory.
     */
    interface Field {
        val name: String
    }

    @JsonClass(generateAdapter = true)
    data class Resource(
        @Json(name = "name") override val name: String,
        @Json(name = "formats") val format: List<Format>,
    ) : Field {
        companion object {
            /**
             * Always names the field "resource"; the formats list is passed through unchanged.
             */
            fun create(format: List<Format>) = Resource(name = "resource", format = format)
        }
    }

    @JsonClass(generateAdapter = true)
    data class Owner(
        @Json(name = "name") override val name: String
    ) : Field {
        companion object {
            fun create() = Owner("owner")
        }
    }

    @JsonClass(generateAdapter = true)
    data class Likes(
        @Json(name = "name") override val name: String,
        @Json(name = "skip") val skip: Int,
        @Json(name = "limit") val limit: Int,
        @Json(name = "users") val areUsersIncluded: Boolean
    ) : Field {
        companion object {
            /**
             * includeUser is sent under the JSON key "users", separate from the skip and limit
             * paging of the likes.
             */
            fun create(skip: Int, limit: Int, includeUser: Boolean) = Likes(
                name = "likes",
                skip = skip,
                limit = limit,
                areUsersIncluded = includeUser
            )
        }
    }

    @JsonClass(generateAdapter = true)
    data class Comments(
        @Json(name = "name") override val name: String,
        @Json(name = "skip") val skip: Int,
        @Json(name = "limit") val limit: Int,
        @Json(name = "pivot") val pivot: String?,
        @Json(name = "comments") val areCommentsIncluded: Boolean
    ) : Field {
        companion object {
            /**
             * pivot may be null; includeComments is sent as "comments".
             */
            fun create(
                skip: Int,
                limit: Int,
                pivot: String?,
                includeComments: Boolean
            ) =
                Comments(
                    name = "comments",
                    skip = skip,
                    limit = limit,
                    pivot = pivot,
                    areCommentsIncluded = includeComments
                )
        }
    }

    @JsonClass(generateAdapter = true)
    data class Tags(
        @Json(name = "name") override val name: String
    ) : Field {
        companion object {
            fun create() = Tags("tags")
        }
    }

    @JsonClass(generateAdapter = true)
    data class Related(
        @Json(name = "name") override val name: String,
        @Json(name = "skip") val skip: Int,
        @Json(name = "limit") val limit: Int,
        @Json(name = "formats") val formats: List<Format>,
        @Json(name = "related") val areRelatedItemsIncluded: Boolean
    ) : Field {
        companion object {
            /**
             * The parameter order differs from the constructor's (formats last), so named
             * arguments keep each value on the right field.
             */
            fun create(
                skip: Int,
                limit: Int,
                includeRelatedItems: Boolean,
                formats: List<Format>
            ) = Related(
                name = "related",
                skip = skip,
                limit = limit,
                formats = formats,
                areRelatedItemsIncluded = includeRelatedItems
            )
        }
    }

    @JsonClass(generateAdapter = true)
    data class Sort(
        @Json(name = "type") val type: String,
        @Json(name = "value") val value: String?,
        @Json(name = "seed") val seed: List<Double>?
    ) {
        companion object {
            /**
             * Leaves seed null; seed is only set by the other factory.
             */
            fun create(type: String, value: String?) = Sort(type, value, null)

            /**
             * Fixes type to "distance" with a null value; for example, create(listOf(1.0, 2.0))
             * gives Sort("distance", null, [1.0, 2.0]), and a null seed stays null.
             */
            fun create(seed: List<Double>?) = Sort("distance", null, seed)
        }
    }


    /**
     * value is nullable, so a filter can carry only a type.
     */
    @JsonClass(generateAdapter = true)
    data class Filter(
        @Json(name = "type") val type: String,
        @Json(name = "value") val value: String?
    )
}
