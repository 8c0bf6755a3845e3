/*
 * Converts one network entry between the JSON object {"ssid", "signal_strength"} and
 * WifiScanResultResponse.Wifi, mapping signal_strength to signalStrength. Both keys are required
 * and must not be null. Reading fills nullable locals and fails if either key is still missing at
 * the end. Writing always emits both keys in the same order.
 */
package com.beltavio.android.network.responses.tracker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WifiScanResultResponse_WifiJsonAdapter(moshi: Moshi) : JsonAdapter<WifiScanResultResponse.Wifi>() {
    /**
     * Index 0 is ssid and index 1 is signal_strength, and the when branches below depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ssid", "signal_strength")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    /**
     * Reading requires a number that an Int can hold exactly, so -60 is accepted and -60.5 makes
     * the read fail.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    override fun fromJson(reader: JsonReader): WifiScanResultResponse.Wifi {
        var ssid: String? = null
        var signalStrength: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> ssid = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'ssid' was null at ${reader.path}")
                1 -> signalStrength = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'signalStrength' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // ssid is checked before signalStrength, so an empty object reports ssid as missing.
        return WifiScanResultResponse.Wifi(
            ssid = ssid ?: throw JsonDataException("Required property 'ssid' missing at ${reader.path}"),
            signalStrength = signalStrength
                ?: throw JsonDataException("Required property 'signalStrength' missing at ${reader.path}")
        )
    }

    /**
     * A null value is rejected here, so a caller that needs to write a null has to wrap this
     * adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: WifiScanResultResponse.Wifi?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("ssid")
        stringAdapter.toJson(writer, value.ssid)
        writer.name("signal_strength")
        intAdapter.toJson(writer, value.signalStrength)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(WifiScanResultResponse.Wifi)"
}
