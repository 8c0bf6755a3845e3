/*
 * Maps AppStartupAnalyticsRequest.Mobile to a JSON object of six string keys. fromJson collects
 * the keys in any order, builds the instance from the five required values and then applies
 * system_name through copy. As a result, that key may be missing while every other key is
 * required. toJson always writes all six keys in a fixed order, system_name included. One shared
 * String adapter reads and writes every value.
 */
package com.beltavio.android.network.requests.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppStartupAnalyticsRequest_MobileJsonAdapter(moshi: Moshi) : JsonAdapter<AppStartupAnalyticsRequest.Mobile>() {
    /**
     * selectName returns the position in this list, so in the when below system_name is index 4
     * and system_version is index 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "mobile_id",
            "mac_address_hash",
            "machine",
            "model",
            "system_name",
            "system_version")

    /**
     * nonNull() also covers system_name: the key may be absent, but an explicit JSON null for it
     * still makes parsing fail.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    override fun fromJson(reader: JsonReader): AppStartupAnalyticsRequest.Mobile {
        var _reader: JsonReader = reader
        var mobileId: String? = null
        var macAddressHash: String? = null
        var machine: String? = null
        var model: String? = null
        var systemName: String? = null
        var systemVersion: String? = null
        _reader.beginObject()
        // If a key is repeated, the last value read wins.
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                0 -> mobileId = stringAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'mobileId' was null at ${_reader.path}")
                1 -> macAddressHash = stringAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'macAddressHash' was null at ${_reader.path}")
                2 -> machine = stringAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'machine' was null at ${_reader.path}")
                3 -> model = stringAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'model' was null at ${_reader.path}")
                4 -> systemName = stringAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'systemName' was null at ${_reader.path}")
                5 -> systemVersion = stringAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'systemVersion' was null at ${_reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    // Both skips are needed because selectName leaves an unmatched name unread.
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // systemName is optional: built with its default, then overridden if it was present
        val result = AppStartupAnalyticsRequest.Mobile(
                mobileId = mobileId ?:
                        throw JsonDataException("Required property 'mobileId' missing at ${_reader.path}"),
                macAddressHash = macAddressHash ?:
                        throw JsonDataException("Required property 'macAddressHash' missing at ${_reader.path}"),
                machine = machine ?:
                        throw JsonDataException("Required property 'machine' missing at ${_reader.path}"),
                model = model ?:
                        throw JsonDataException("Required property 'model' missing at ${_reader.path}"),
                systemVersion = systemVersion ?:
                        throw JsonDataException("Required property 'systemVersion' missing at ${_reader.path}")
                )
        // Any missing required key has already thrown above, so this line runs only on a complete
        // object. For example, with no system_name key the local stays null and the constructor
        // default is kept; with "system_name":"Android" that string replaces it.
        return result.copy(systemName = systemName ?: result.systemName)
        }

    override fun toJson(writer: JsonWriter, value: AppStartupAnalyticsRequest.Mobile?) {
        // A null Mobile is refused instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mobile_id")
        stringAdapter.toJson(writer, value.mobileId)
        writer.name("mac_address_hash")
        stringAdapter.toJson(writer, value.macAddressHash)
        writer.name("machine")
        stringAdapter.toJson(writer, value.machine)
        writer.name("model")
        stringAdapter.toJson(writer, value.model)
        // This key is written even when its value came from the default. Reading JSON without
        // system_name and writing it back therefore adds the key.
        writer.name("system_name")
        stringAdapter.toJson(writer, value.systemName)
        writer.name("system_version")
        stringAdapter.toJson(writer, value.systemVersion)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AppStartupAnalyticsRequest.Mobile)"
}
