/*
 * Reads and writes ActivityStats.Arguments as a JSON object whose only known key, device_hw_id,
 * maps to deviceHardwareId. Unknown keys are skipped while reading. The value is built only after
 * the whole object is consumed, so a missing key fails even when other keys were present.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.generic.post.ScreenVisitedRequests.ActivityStats

class ScreenVisitedRequests_ActivityStats_ArgumentsJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityStats.Arguments>() {
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of(
            "device_hw_id"
    )

    @JvmField
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    override fun toString() = "GeneratedJsonAdapter(ScreenVisitedRequests.ActivityStats.Arguments)"

    override fun fromJson(reader: JsonReader): ActivityStats.Arguments {
        var deviceHardwareId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is device_hw_id and any other key gives -1. If device_hw_id appears twice,
            // the last value wins.
            when (reader.selectName(options)) {
                0 -> deviceHardwareId = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'deviceHardwareId' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} reaches this point with deviceHardwareId still null and throws
        // JsonDataException.
        return ActivityStats.Arguments(
                deviceHardwareId = deviceHardwareId ?: throw JsonDataException("Required property 'deviceHardwareId' missing at ${reader.path}")
        )
    }

    /**
     * A null value is never written as JSON null. Callers that need null output must use the
     * nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: ActivityStats.Arguments?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device_hw_id")
        stringAdapter.toJson(writer, value.deviceHardwareId)
        writer.endObject()
    }
}
