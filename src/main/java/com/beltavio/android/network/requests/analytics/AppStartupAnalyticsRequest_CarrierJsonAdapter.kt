/*
 * Reads and writes AppStartupAnalyticsRequest.Carrier as a JSON object that holds two integers,
 * under mcc and mnc. fromJson accepts the keys in any order, ignores unknown ones and needs both
 * before it builds the result. toJson always writes mcc first, then mnc.
 */
package com.beltavio.android.network.requests.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppStartupAnalyticsRequest_CarrierJsonAdapter(moshi: Moshi) : JsonAdapter<AppStartupAnalyticsRequest.Carrier>() {
    private val options: JsonReader.Options = JsonReader.Options.of("mcc", "mnc")

    /**
     * Both fields share this adapter. Because of nonNull(), a JSON null for mcc or mnc makes
     * parsing fail instead of producing null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    override fun fromJson(reader: JsonReader): AppStartupAnalyticsRequest.Carrier {
        var _reader: JsonReader = reader
        var mcc: Int? = null
        var mnc: Int? = null
        _reader.beginObject()
        // If mcc or mnc is repeated, only its last value is kept.
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                0 -> mcc = intAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'mcc' was null at ${_reader.path}")
                1 -> mnc = intAdapter.fromJson(_reader) ?:
                        throw JsonDataException("Non-null value 'mnc' was null at ${_reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    // selectName does not consume an unmatched name, so both skips are needed
                    // before the next hasNext check.
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // Both values must have been seen. For example, {"mcc":310} throws here because mnc is
        // missing.
        return AppStartupAnalyticsRequest.Carrier(
                mcc = mcc ?: throw JsonDataException("Required property 'mcc' missing at ${_reader.path}"),
                mnc = mnc ?: throw JsonDataException("Required property 'mnc' missing at ${_reader.path}")
                )
        }

    override fun toJson(writer: JsonWriter, value: AppStartupAnalyticsRequest.Carrier?) {
        // Refuses null instead of writing JSON null, so wrap this adapter with nullSafe() wherever
        // a nullable Carrier is written.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mcc")
        intAdapter.toJson(writer, value.mcc)
        writer.name("mnc")
        intAdapter.toJson(writer, value.mnc)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AppStartupAnalyticsRequest.Carrier)"
}
