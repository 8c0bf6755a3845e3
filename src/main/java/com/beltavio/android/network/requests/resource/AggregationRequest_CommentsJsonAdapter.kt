/*
 * Converts AggregationRequest.Comments to and from a JSON object with the keys "name", "skip",
 * "limit", "pivot" and "comments". The JSON key "comments" maps to the Boolean property
 * areCommentsIncluded, and error messages use the property name rather than the key. Every field
 * except pivot is required and non-null. fromJson collects the fields in any order, skips unknown
 * keys and checks that required fields are present only after the object ends.
 */
package com.beltavio.android.network.requests.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AggregationRequest_CommentsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AggregationRequest.Comments>() {
    /**
     * The position of each name is the index matched in fromJson, so "comments" at index 4 feeds
     * areCommentsIncluded.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "skip", "limit", "pivot", "comments")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    /**
     * This handles the same String type as stringAdapter but is nullSafe, so pivot can be read and
     * written as JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java).nullSafe()

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java).nonNull()

    override fun fromJson(reader: JsonReader): AggregationRequest.Comments {
        reader.beginObject()
        var name: String? = null
        var skip: Int? = null
        var limit: Int? = null
        var pivot: String? = null
        var areCommentsIncluded: Boolean? = null
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                1 -> skip = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'skip' was null at ${reader.path}")
                2 -> limit = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'limit' was null at ${reader.path}")
                // pivot is optional: an absent key and a JSON null both give null.
                3 -> pivot = nullableStringAdapter.fromJson(reader)
                4 -> areCommentsIncluded = booleanAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'areCommentsIncluded' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"name":"n","skip":0,"limit":10,"comments":true} this yields name "n", skip 0, limit
        // 10, pivot null and areCommentsIncluded true. Leaving out "comments" makes this step
        // throw.
        return AggregationRequest.Comments(
            name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
            skip = skip ?: throw JsonDataException("Required property 'skip' missing at ${reader.path}"),
            limit = limit ?: throw JsonDataException("Required property 'limit' missing at ${reader.path}"),
            pivot = pivot,
            areCommentsIncluded = areCommentsIncluded ?: throw JsonDataException("Required property 'areCommentsIncluded' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: AggregationRequest.Comments?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("skip")
        intAdapter.toJson(writer, value.skip)
        writer.name("limit")
        intAdapter.toJson(writer, value.limit)
        writer.name("pivot")
        nullableStringAdapter.toJson(writer, value.pivot)
        // Written under the key "comments", so the output reads back through index 4 in fromJson.
        writer.name("comments")
        booleanAdapter.toJson(writer, value.areCommentsIncluded)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AggregationRequest.Comments)"
}
