/*
 * Maps ScreenVisitedRequests.Mobile to and from a JSON object of five string fields. The keys
 * mobile_id, machine, model, system_name and system_version become mobileId, machine, model,
 * systemName and systemVersion. A single non-null string adapter reads and writes every field.
 * Parsing keeps one nullable local per field, fills them as keys arrive in any order and skips
 * keys not in options. Mobile is built after endObject, so every key is mandatory, and writing
 * follows the options order.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.generic.post.ScreenVisitedRequests.Mobile

class ScreenVisitedRequests_MobileJsonAdapter(moshi: Moshi) : JsonAdapter<Mobile>() {
    /**
     * These snake_case names are the wire names, and index i in this list corresponds to branch i
     * in fromJson.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of(
            "mobile_id",
            "machine",
            "model",
            "system_name",
            "system_version"
    )

    @JvmField
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    override fun toString() = "GeneratedJsonAdapter(ScreenVisitedRequests.Mobile)"

    override fun fromJson(reader: JsonReader): Mobile {
        var mobileId: String? = null
        var machine: String? = null
        var model: String? = null
        var systemName: String? = null
        var systemVersion: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A payload with mobile_id, model and system_name but no machine parses without error
            // until construction, which then throws for machine. Any extra key, whatever its
            // value, is dropped.
            when (reader.selectName(options)) {
                0 -> mobileId = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'mobileId' was null at ${reader.path}")
                1 -> machine = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'machine' was null at ${reader.path}")
                2 -> model = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'model' was null at ${reader.path}")
                3 -> systemName = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'systemName' was null at ${reader.path}")
                4 -> systemVersion = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'systemVersion' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The elvis checks run in parameter order, so the exception names the first missing field
        // among the five.
        return Mobile(
                mobileId = mobileId ?: throw JsonDataException("Required property 'mobileId' missing at ${reader.path}"),
                machine = machine ?: throw JsonDataException("Required property 'machine' missing at ${reader.path}"),
                model = model ?: throw JsonDataException("Required property 'model' missing at ${reader.path}"),
                systemName = systemName ?: throw JsonDataException("Required property 'systemName' missing at ${reader.path}"),
                systemVersion = systemVersion ?: throw JsonDataException("Required property 'systemVersion' missing at ${reader.path}")
        )
    }

    /**
     * All five keys are written every time, and this adapter has no way to leave a field out.
     */
    override fun toJson(writer: JsonWriter, value: Mobile?) {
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
}
