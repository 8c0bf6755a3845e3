/*
 * Converts the top-level aggregation JSON object to and from AggregationResponse by passing each
 * of six known keys to a delegate adapter obtained from the Moshi instance given to the
 * constructor. fromJson walks the object once and matches each key against the options table. It
 * stores each decoded part in a local and builds the response after the closing brace. toJson
 * writes the same six names in a fixed order. Every part goes through a nullSafe adapter, so a
 * missing key, a JSON null or an empty object leaves the matching fields null.
 */
package com.beltavio.android.network.responses.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AggregationResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<AggregationResponse>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson depend on this order; reordering one without the other sends values to the wrong
     * field.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("resource", "owner", "likes", "comments", "tags", "related")

    private val nullableResourceAdapter = moshi.adapter(AggregationResponse.Resource::class.java).nullSafe()
        
    private val nullableUserAdapter: JsonAdapter<AggregationResponse.User?> =
        moshi.adapter(AggregationResponse.User::class.java).nullSafe()
        
    private val nullableLikesAdapter: JsonAdapter<AggregationResponse.Likes?> =
        moshi.adapter(AggregationResponse.Likes::class.java).nullSafe()
        
    private val nullableCommentsAdapter: JsonAdapter<AggregationResponse.Comments?> =
        moshi.adapter(AggregationResponse.Comments::class.java).nullSafe()
        
    /**
     * Types.newParameterizedType builds the List<Tag> type so Moshi supplies a list adapter that
     * decodes each element as a Tag rather than a raw list, and nullSafe lets a JSON null for tags
     * become null.
     */
    private val nullableListOfTagAdapter: JsonAdapter<List<AggregationResponse.Tag>?> =
        moshi.adapter<List<AggregationResponse.Tag>>(Types.newParameterizedType(List::class.java,
        AggregationResponse.Tag::class.java)).nullSafe()

    private val nullableRelatedAdapter: JsonAdapter<AggregationResponse.Related?> =
        moshi.adapter(AggregationResponse.Related::class.java).nullSafe()

    override fun fromJson(reader: JsonReader): AggregationResponse {
        var resource: AggregationResponse.Resource? = null
        var owner: AggregationResponse.User? = null
        var likes: AggregationResponse.Likes? = null
        var comments: AggregationResponse.Comments? = null
        var tags: List<AggregationResponse.Tag>? = null
        var related: AggregationResponse.Related? = null
        reader.beginObject()
        // Keys may arrive in any order, and a key that appears twice is decoded twice, with the
        // later value replacing the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    resource = nullableResourceAdapter.fromJson(reader)
                }

                1 -> {
                    owner = nullableUserAdapter.fromJson(reader)
                }

                2 -> {
                    likes = nullableLikesAdapter.fromJson(reader)
                }

                3 -> {
                    comments = nullableCommentsAdapter.fromJson(reader)
                }

                4 -> {
                    tags = nullableListOfTagAdapter.fromJson(reader)
                }

                5 -> {
                    related = nullableRelatedAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its whole value leaves the reader at the next
                    // key, so extra fields in the payload do not fail the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AggregationResponse(
            resource = resource,
            owner = owner,
            likes = likes,
            comments = comments,
            tags = tags,
            related = related
        )
    }

    override fun toJson(writer: JsonWriter, value: AggregationResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resource")
        nullableResourceAdapter.toJson(writer, value.resource)
        writer.name("owner")
        nullableUserAdapter.toJson(writer, value.owner)
        writer.name("likes")
        nullableLikesAdapter.toJson(writer, value.likes)
        writer.name("comments")
        nullableCommentsAdapter.toJson(writer, value.comments)
        writer.name("tags")
        nullableListOfTagAdapter.toJson(writer, value.tags)
        writer.name("related")
        nullableRelatedAdapter.toJson(writer, value.related)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AggregationResponse)"
}
