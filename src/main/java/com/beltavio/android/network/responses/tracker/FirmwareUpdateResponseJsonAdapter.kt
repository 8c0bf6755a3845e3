/*
 * Converts between JSON and FirmwareUpdateResponse as a stream. fromJson matches each key against
 * a fixed option table and keeps the values in local nullable variables. It then builds the object
 * and throws if "update" never appeared. toJson writes the three keys back in a fixed order. The
 * Boolean and String adapters are fetched from Moshi once per adapter instance and reused on every
 * call.
 */
package com.beltavio.android.network.responses.tracker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FirmwareUpdateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FirmwareUpdateResponse>() {
    /**
     * The key order here sets the indexes 0, 1 and 2 that selectName returns in fromJson, so
     * reordering it means updating the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("update", "firmware", "version")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

    override fun fromJson(reader: JsonReader): FirmwareUpdateResponse {
        var isUpdate: Boolean? = null
        var firmware: String? = null
        var version: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for "update" fails here with JsonDataException. If a key repeats,
                // the later value overwrites the earlier one.
                0 -> isUpdate = booleanAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'isUpdate' was null at ${reader.path}")
                1 -> firmware = nullableStringAdapter.fromJson(reader)
                2 -> version = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are discarded, so {"update":true,"extra":1} decodes to isUpdate
                    // true with firmware and version both null.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FirmwareUpdateResponse(
                isUpdate = isUpdate
                        ?: throw JsonDataException("Required property 'isUpdate' missing at ${reader.path}"),
                firmware = firmware,
                version = version
        )
    }

    override fun toJson(writer: JsonWriter, value: FirmwareUpdateResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("update")
        booleanAdapter.toJson(writer, value.isUpdate)
        writer.name("firmware")
        // With the writer's default settings, a null firmware or version drops both the name and
        // the value from the output.
        nullableStringAdapter.toJson(writer, value.firmware)
        writer.name("version")
        nullableStringAdapter.toJson(writer, value.version)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FirmwareUpdateResponse)"
}
