/*
 * Converts ResourceUploadResponse to and from JSON with five string keys: "_id", "_type",
 * "_version", "upload_url" and "request_url". fromJson accepts the keys in any order, sends each
 * name through the options table to a matching nullable local, and skips unknown keys. After
 * endObject it checks every local and builds the response. toJson emits the five keys in table
 * order. One shared non-null string adapter serves all fields, so a JSON null or an absent key
 * stops parsing with a JsonDataException that names the Kotlin property, not the JSON key.
 */
package com.beltavio.android.network.responses.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ResourceUploadResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ResourceUploadResponse>() {
    /**
     * Each name's position is its branch number in fromJson: "upload_url" is 3 and "request_url"
     * is 4. Adding a key means appending it here and adding a matching branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("_id",
            "_type",
            "_version",
            "upload_url",
            "request_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    override fun fromJson(reader: JsonReader): ResourceUploadResponse {
        var id: String? = null
        var type: String? = null
        var version: String? = null
        var uploadUrl: String? = null
        var requestUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so {"_id":"a","_id":"b"} yields id
                // "b".
                0 -> id = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                1 -> type = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                2 -> version = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'version' was null at ${reader.path}")
                3 -> uploadUrl = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'uploadUrl' was null at ${reader.path}")
                4 -> requestUrl = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'requestUrl' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in argument order and the first failure throws, so an object missing both
        // upload_url and request_url reports only 'uploadUrl'.
        return ResourceUploadResponse(
                id = id
                        ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                type = type
                        ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
                version = version
                        ?: throw JsonDataException("Required property 'version' missing at ${reader.path}"),
                uploadUrl = uploadUrl
                        ?: throw JsonDataException("Required property 'uploadUrl' missing at ${reader.path}"),
                requestUrl = requestUrl
                        ?: throw JsonDataException("Required property 'requestUrl' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: ResourceUploadResponse?) {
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
        writer.name("upload_url")
        stringAdapter.toJson(writer, value.uploadUrl)
        writer.name("request_url")
        stringAdapter.toJson(writer, value.requestUrl)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ResourceUploadResponse)"
}
