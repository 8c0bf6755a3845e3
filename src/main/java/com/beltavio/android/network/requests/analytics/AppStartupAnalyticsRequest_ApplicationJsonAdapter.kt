/*
 * Converts AppStartupAnalyticsRequest.Application to and from a JSON object with three string
 * keys: client_id, identifier and version. fromJson holds each value in a nullable local while it
 * scans the object, and it builds the instance only after the closing brace, so the keys may
 * arrive in any order. toJson writes the same three keys back in a fixed order, and both
 * directions use one shared String adapter.
 */
package com.beltavio.android.network.requests.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppStartupAnalyticsRequest_ApplicationJsonAdapter(moshi: Moshi) : JsonAdapter<AppStartupAnalyticsRequest.Application>() {
    /**
     * selectName returns the index into this list, so the when branches 0 to 2 must keep this
     * order. Any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "client_id",
            "identifier",
            "version")

    /**
     * Because of nonNull(), a JSON null for any of the three keys makes parsing fail instead of
     * producing a Kotlin null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    override fun fromJson(reader: JsonReader): AppStartupAnalyticsRequest.Application {
        var _reader: JsonReader = reader
        var clientId: String? = null
        var identifier: String? = null
        var version: String? = null
        _reader.beginObject()
        // If a key appears twice, the later value overwrites the earlier one.
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                0 -> clientId = stringAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'clientId' was null at ${_reader.path}")
                1 -> identifier = stringAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'identifier' was null at ${_reader.path}")
                2 -> version = stringAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'version' was null at ${_reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    // selectName leaves an unmatched name unread, so the name and its value are
                    // both skipped to bring the reader to the next key.
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // A key that never appeared leaves its local null and fails here. For example,
        // {"client_id":"a","version":"1"} throws because identifier is missing.
        return AppStartupAnalyticsRequest.Application(
                clientId = clientId ?:
                        throw JsonDataException("Required property 'clientId' missing at ${_reader.path}"),
                identifier = identifier ?:
                        throw JsonDataException("Required property 'identifier' missing at ${_reader.path}"),
                version = version ?:
                        throw JsonDataException("Required property 'version' missing at ${_reader.path}")
                )
        }

    override fun toJson(writer: JsonWriter, value: AppStartupAnalyticsRequest.Application?) {
        // Writing null is refused outright, so a nullable Application elsewhere needs this adapter
        // wrapped with nullSafe().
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

    override fun toString(): String = "GeneratedJsonAdapter(AppStartupAnalyticsRequest.Application)"
}
