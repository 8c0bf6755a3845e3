/*
 * Converts LikeResponse to and from JSON objects with a boolean "user_liked" and an integer
 * "likes_total". fromJson collects each known key into a nullable local as it appears, skips any
 * other key along with its value, and constructs LikeResponse once the object closes. toJson
 * writes the two keys back in the same order. Both fields are required and non-null, so a missing
 * key or a JSON null raises JsonDataException.
 */
package com.beltavio.android.network.responses.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LikeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LikeResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user_liked",
            "likes_total")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    override fun fromJson(reader: JsonReader): LikeResponse {
        var hasUserLiked: Boolean? = null
        var totalLikes: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> hasUserLiked = booleanAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'hasUserLiked' was null at ${reader.path}")
                1 -> totalLikes = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'totalLikes' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName comes before skipValue so the reader moves past both the key and
                    // its value, which lets objects with extra keys still parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example {"user_liked":true} reaches this point with totalLikes still null and throws
        // "Required property 'totalLikes' missing".
        return LikeResponse(
                hasUserLiked = hasUserLiked
                        ?: throw JsonDataException("Required property 'hasUserLiked' missing at ${reader.path}"),
                totalLikes = totalLikes
                        ?: throw JsonDataException("Required property 'totalLikes' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: LikeResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_liked")
        booleanAdapter.toJson(writer, value.hasUserLiked)
        writer.name("likes_total")
        intAdapter.toJson(writer, value.totalLikes)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LikeResponse)"
}
