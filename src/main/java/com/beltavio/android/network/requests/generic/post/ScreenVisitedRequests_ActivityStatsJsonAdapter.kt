/*
 * Converts an ActivityStats to and from a JSON object, mapping the key mobile_id to mobileId and
 * the key data to data. Reading walks the object's keys once and keeps each recognised value in a
 * local. The ActivityStats is built only after the closing brace, so both keys are required.
 * Writing emits the two keys in a fixed order, and the nested data object is handed to the Data
 * adapter obtained from the same Moshi instance.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.generic.post.ScreenVisitedRequests.ActivityStats

class ScreenVisitedRequests_ActivityStatsJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityStats>() {
    /**
     * A key's position in this list is the index selectName returns: mobile_id is 0 and data is 1.
     * Any other key gives -1.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of(
            "mobile_id",
            "data"
    )

    @JvmField
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    @JvmField
    val dataAdapter: JsonAdapter<ActivityStats.Data> = moshi.adapter(ActivityStats.Data::class.java).nonNull()

    override fun toString() = "GeneratedJsonAdapter(ScreenVisitedRequests.ActivityStats)"

    override fun fromJson(reader: JsonReader): ActivityStats {
        var mobileId: String? = null
        var data: ActivityStats.Data? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"mobile_id":"a","x":5,"data":{...}}, the key x yields -1, so both its name and
            // its value are skipped. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> mobileId = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'mobileId' was null at ${reader.path}")
                1 -> data = dataAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'data' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are checked only after the whole object is consumed, mobileId before data,
        // so when both are missing the error names mobileId.
        return ActivityStats(
                mobileId = mobileId ?: throw JsonDataException("Required property 'mobileId' missing at ${reader.path}"),
                data = data ?: throw JsonDataException("Required property 'data' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: ActivityStats?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mobile_id")
        stringAdapter.toJson(writer, value.mobileId)
        writer.name("data")
        // The nested object is written entirely by the Data adapter, which also fixes the order of
        // its inner keys.
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
