/*
 * Reads and writes WifiScanResultResponse as a JSON object with "status" and "wifis". status is
 * required and must not be null. wifis may be absent or null, and in both cases it stays null.
 * Each list element goes through whatever adapter the Moshi instance supplies for
 * WifiScanResultResponse.Wifi. The status text passes through unchanged and is never checked
 * against the Status enum.
 */
package com.beltavio.android.network.responses.tracker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class WifiScanResultResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WifiScanResultResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status", "wifis")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    /**
     * nullSafe lets a JSON null read as a null list, and lets a null list be written, instead of
     * failing.
     */
    private val nullableListOfWifiAdapter: JsonAdapter<List<WifiScanResultResponse.Wifi>?> = moshi.adapter<List<WifiScanResultResponse.Wifi>>(Types.newParameterizedType(List::class.java, WifiScanResultResponse.Wifi::class.java)).nullSafe()

    override fun fromJson(reader: JsonReader): WifiScanResultResponse {
        var status: String? = null
        var wifis: List<WifiScanResultResponse.Wifi>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> status = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'status' was null at ${reader.path}")
                // Unlike status, a JSON null here is accepted without a check.
                1 -> wifis = nullableListOfWifiAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only status is enforced, so {"status":"done"} gives wifis null.
        return WifiScanResultResponse(
            status = status ?: throw JsonDataException("Required property 'status' missing at ${reader.path}"),
            wifis = wifis
        )
    }

    override fun toJson(writer: JsonWriter, value: WifiScanResultResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("wifis")
        // When wifis is null, whether the "wifis" key appears in the output depends on the
        // writer's serializeNulls setting.
        nullableListOfWifiAdapter.toJson(writer, value.wifis)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(WifiScanResultResponse)"
}
