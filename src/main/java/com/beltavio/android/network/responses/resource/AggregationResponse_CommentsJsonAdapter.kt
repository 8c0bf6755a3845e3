/*
 * Maps a comments JSON object onto AggregationResponse.Comments. The JSON key comments carries the
 * integer count and the key items carries the list of Comments.Item, decoded by the item adapter
 * Moshi supplies. The count is required, while the list may be null or missing.
 */
package com.beltavio.android.network.responses.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AggregationResponse_CommentsJsonAdapter(moshi: Moshi) :
    JsonAdapter<AggregationResponse.Comments>() {
    private val options: JsonReader.Options = JsonReader.Options.of("comments", "items")

    /**
     * nonNull makes a JSON null for the count fail with JsonDataException, and a number that does
     * not fit an Int also fails while it is being read.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()
    private val nullableListOfItemAdapter: JsonAdapter<List<AggregationResponse.Comments.Item>?> =
        moshi.adapter<List<AggregationResponse.Comments.Item>>(Types.newParameterizedType(List::class.java,
        AggregationResponse.Comments.Item::class.java)).nullSafe()

    override fun fromJson(reader: JsonReader): AggregationResponse.Comments {
        var commentCount: Int? = null
        var comments: List<AggregationResponse.Comments.Item>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    commentCount = intAdapter.fromJson(reader) 
                        ?: throw JsonDataException("Non-null value 'commentCount' was null at ${reader.path}")
                }

                1 -> {
                    comments = nullableListOfItemAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"comments": 3} yields Comments(commentCount = 3, comments = null), while
        // {"items": []} throws because the count key never appeared.
        return AggregationResponse.Comments(
            comments = comments,
            commentCount = commentCount ?: throw
                    JsonDataException("Required property 'commentCount' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: AggregationResponse.Comments?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The count goes out under the name comments and the list under items, mirroring how
        // fromJson reads them, so a written object parses back to the same values.
        writer.name("comments")
        intAdapter.toJson(writer, value.commentCount)
        writer.name("items")
        nullableListOfItemAdapter.toJson(writer, value.comments)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AggregationResponse.Comments)"
}
