/*
 * Reads and writes NotifyFirmwareUpdatedStartedRequest as a JSON object with a single required
 * version string. fromJson skips unknown keys, rejects a null version and fails if version never
 * appears; toJson writes exactly one key.
 */
package com.beltavio.android.network.requests.tracker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NotifyFirmwareUpdatedStartedRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotifyFirmwareUpdatedStartedRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("version")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    override fun toString(): String = "GeneratedJsonAdapter(NotifyFirmwareUpdatedStartedRequest)"

    override fun fromJson(reader: JsonReader): NotifyFirmwareUpdatedStartedRequest {
        var version: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is version; -1 means an unrecognized key, which selectName leaves
            // unconsumed, hence skipName before skipValue.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> version = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'version' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // Checked only after endObject, so an object like {} fails with Required property
        // 'version' missing rather than earlier.
        return NotifyFirmwareUpdatedStartedRequest(
            version = version ?: throw JsonDataException("Required property 'version' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: NotifyFirmwareUpdatedStartedRequest?) {
        // A null request is refused; callers needing null output must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException(
                    "value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.endObject()
    }
}
