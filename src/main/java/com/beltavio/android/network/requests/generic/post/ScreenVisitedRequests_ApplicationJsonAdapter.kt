/*
 * Serialises ScreenVisitedRequests.Application as a JSON object with three string keys, client_id,
 * identifier and version, mapped to clientId, identifier and version. One shared string adapter
 * handles all three. Reading accepts the keys in any order and ignores unknown ones. Application
 * is constructed only once all three have been seen, and writing emits them in the listed order.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.generic.post.ScreenVisitedRequests.Application

class ScreenVisitedRequests_ApplicationJsonAdapter(moshi: Moshi) : JsonAdapter<Application>() {
    /**
     * A key's position in this list is the index selectName returns: client_id is 0, identifier is
     * 1 and version is 2.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of(
            "client_id",
            "identifier",
            "version"
    )

    /**
     * The one string adapter serves every field, and nonNull makes a JSON null fail with a
     * JsonDataException instead of producing a null string.
     */
    @JvmField
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    override fun toString() = "GeneratedJsonAdapter(ScreenVisitedRequests.Application)"

    override fun fromJson(reader: JsonReader): Application {
        var clientId: String? = null
        var identifier: String? = null
        var version: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"version":"1","client_id":"c"}, indexes 2 and 0 are filled and identifier stays
            // null, so construction below fails on identifier.
            when (reader.selectName(options)) {
                0 -> clientId = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'clientId' was null at ${reader.path}")
                1 -> identifier = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'identifier' was null at ${reader.path}")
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
        // Missing keys are reported in parameter order: clientId first, then identifier, then
        // version.
        return Application(
                clientId = clientId ?: throw JsonDataException("Required property 'clientId' missing at ${reader.path}"),
                identifier = identifier ?: throw JsonDataException("Required property 'identifier' missing at ${reader.path}"),
                version = version ?: throw JsonDataException("Required property 'version' missing at ${reader.path}")
        )
    }

    /**
     * Every field is written on each call, including a field that holds an empty string.
     */
    override fun toJson(writer: JsonWriter, value: Application?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("client_id")
        stringAdapter.toJson(writer, value.clientId)
        writer.name("identifier")
        stringAdapter.toJson(writer, value.identifier)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.endObject()
    }
}
