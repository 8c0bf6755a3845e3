/*
 * Converts a Mobile to and from a JSON object whose five keys, mobile_id, machine, model,
 * system_name and system_version, are all required. A single non-null string adapter handles every
 * field. A JSON null fails at once with the reader path, and an absent key fails only after the
 * whole object has been read. Unknown keys are skipped. toJson writes all five keys in the same
 * fixed order, whatever order they were read in.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.generic.post.BleAnalyticsRequests.Mobile

class BleAnalyticsRequests_MobileJsonAdapter(moshi: Moshi) :
    JsonAdapter<Mobile>() {
    /**
     * The branch numbers in fromJson follow this order: 0 mobile_id through 4 system_version.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
      "mobile_id", "machine", "model",
      "system_name", "system_version"
    )

    /**
     * This one adapter serves all five properties because each one is a required string.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    override fun fromJson(reader: JsonReader): Mobile {
        var mobileId: String? = null
        var machine: String? = null
        var model: String? = null
        var systemName: String? = null
        var systemVersion: String? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that appears twice keeps its last value.
                0 -> mobileId = stringAdapter.fromJson(reader) ?: throw
                    JsonDataException("Non-null value 'mobileId' was null at ${reader.path}")
                1 -> machine = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'machine' was null at ${reader.path}")
                2 -> model = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'model' was null at ${reader.path}")
                3 -> systemName = stringAdapter.fromJson(reader) ?: throw
                    JsonDataException("Non-null value 'systemName' was null at ${reader.path}")
                4 -> systemVersion = stringAdapter.fromJson(reader) ?: throw
                    JsonDataException("Non-null value 'systemVersion' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // The required checks run in parameter order, so only the first gap is reported. An object
        // lacking both model and systemName fails with the message for model. Because endObject
        // has already run, reader.path points past the object.
        return Mobile(
            mobileId = mobileId ?: throw JsonDataException("Required property 'mobileId' missing at ${reader.path}"),
            machine = machine ?: throw JsonDataException("Required property 'machine' missing at ${reader.path}"),
            model = model ?: throw JsonDataException("Required property 'model' missing at ${reader.path}"),
            systemName = systemName ?: throw JsonDataException(
                "Required property 'systemName' missing at ${reader.path}"),
            systemVersion = systemVersion ?: throw JsonDataException(
                "Required property 'systemVersion' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: Mobile?) {
        // A null Mobile is rejected rather than written; wrap the adapter with nullSafe to allow
        // it.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mobile_id")
        stringAdapter.toJson(writer, value.mobileId)
        writer.name("machine")
        stringAdapter.toJson(writer, value.machine)
        writer.name("model")
        stringAdapter.toJson(writer, value.model)
        writer.name("system_name")
        stringAdapter.toJson(writer, value.systemName)
        writer.name("system_version")
        stringAdapter.toJson(writer, value.systemVersion)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BleAnalyticsRequests.Mobile)"
}
