/*
 * Reads and writes the user reference nested inside a comment item. It is a JSON object whose keys
 * _id, _type and _version map to id, type and version. id and type are required non-null strings,
 * while version may be null or absent.
 */
package com.beltavio.android.network.responses.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AggregationResponse_Comments_Item_UserInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<AggregationResponse.Comments.Item.UserInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("_id", "_type", "_version")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()
    /**
     * A second, null-tolerant string adapter serves _version only, so a JSON null there becomes
     * null rather than an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

    override fun fromJson(reader: JsonReader): AggregationResponse.Comments.Item.UserInfo {
        var id: String? = null
        var type: String? = null
        var version: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) 
                        ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                }

                1 -> {
                    type = stringAdapter.fromJson(reader) 
                        ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                }

                2 -> {
                    version = nullableStringAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"_id": "a1", "_type": "user"} yields UserInfo(id = "a1", type = "user",
        // version = null), while dropping _type makes this throw a JsonDataException that names
        // type.
        return AggregationResponse.Comments.Item.UserInfo(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
            version = version
        )
    }

    override fun toJson(writer: JsonWriter, value: AggregationResponse.Comments.Item.UserInfo?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_id")
        stringAdapter.toJson(writer, value.id)
        writer.name("_type")
        stringAdapter.toJson(writer, value.type)
        // _version is always written as a name; when version is null the writer receives a null
        // value, and whether the name stays in the output depends on the writer's serializeNulls
        // setting.
        writer.name("_version")
        nullableStringAdapter.toJson(writer, value.version)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(AggregationResponse.Comments.Item.UserInfo)"
}
