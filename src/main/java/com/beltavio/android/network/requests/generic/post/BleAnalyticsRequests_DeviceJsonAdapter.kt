/*
 * Converts a Device to and from a JSON object with the keys device_hw_id, device_fw and
 * device_mac_address. fromJson reads the keys in any order into local variables and builds the
 * Device only after the object closes. A missing or null hardware id fails with JsonDataException,
 * while firmware and MAC may be absent or null. toJson writes the three keys in a fixed order, and
 * both directions share the options table and the two string adapters.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.generic.post.BleAnalyticsRequests.Device

class BleAnalyticsRequests_DeviceJsonAdapter(moshi: Moshi) :
    JsonAdapter<Device>() {
    /**
     * selectName returns the position in this list (0 hardware id, 1 firmware, 2 MAC), so
     * reordering entries would send values to the wrong branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
      "device_hw_id",
      "device_fw",
      "device_mac_address"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    /**
     * With nullSafe, a JSON null reads back as Kotlin null, and a null property is passed to the
     * writer as a null value.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

    override fun fromJson(reader: JsonReader): Device {
        var deviceId: String? = null
        var firmware: String? = null
        var deviceMac: String? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key repeats, each occurrence overwrites the variable, so the last value
                // wins.
                0 -> deviceId = stringAdapter.fromJson(reader) ?: throw
                    JsonDataException("Non-null value 'deviceId' was null at ${reader.path}")
                1 -> firmware = nullableStringAdapter.fromJson(reader)
                2 -> deviceMac = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Absence is checked only here, after the loop, so an object with no device_hw_id key gets
        // the "missing" message rather than the "was null" one.
        return Device(
            deviceId = deviceId ?: throw JsonDataException("Required property 'deviceId' missing at ${reader.path}"),
            firmware = firmware,
            deviceMac = deviceMac
        )
    }

    override fun toJson(writer: JsonWriter, value: Device?) {
        // A top-level null is refused; callers that need nullable values must wrap this adapter
        // with nullSafe.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device_hw_id")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("device_fw")
        nullableStringAdapter.toJson(writer, value.firmware)
        writer.name("device_mac_address")
        nullableStringAdapter.toJson(writer, value.deviceMac)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BleAnalyticsRequests.Device)"
}
