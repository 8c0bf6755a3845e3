/*
 * Converts the nested user object of a comment response between JSON and CommentResponse.UserInfo,
 * using the string keys "_id", "_type" and "_version". fromJson walks the object once, matches
 * each key against the options table, stores the value in a local, and builds the object only
 * after the closing brace. toJson writes the same three keys in a fixed order. Both directions
 * share one non-null string adapter, so a JSON null in any field is rejected instead of stored.
 */
package com.beltavio.android.network.responses.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CommentResponse_UserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CommentResponse.UserInfo>() {
    /**
     * selectName returns a key's position in this table, so the when branches 0, 1 and 2 depend on
     * this order; reordering names here without renumbering the branches would put values into the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("_id",
            "_type",
            "_version")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    override fun fromJson(reader: JsonReader): CommentResponse.UserInfo {
        var id: String? = null
        var type: String? = null
        var version: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> type = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                2 -> version = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'version' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and fails here, after the whole object
        // has been consumed; for example {"_id":"a","_type":"b"} throws for 'version'.
        return CommentResponse.UserInfo(
                id = id
                        ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                type = type
                        ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
                version = version
                        ?: throw JsonDataException("Required property 'version' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: CommentResponse.UserInfo?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_id")
        stringAdapter.toJson(writer, value.id)
        writer.name("_type")
        stringAdapter.toJson(writer, value.type)
        writer.name("_version")
        stringAdapter.toJson(writer, value.version)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CommentResponse.UserInfo)"
}
