/*
 * Converts a SyncRequest to and from a JSON object with a required mobile_id string and a required
 * data value. The data value is read and written by whatever adapter Moshi supplies for
 * SyncRequest.Data, so the nested format is defined there. Both values are collected in any order,
 * unknown keys are skipped, and the request is built only after the object closes.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.generic.post.BleAnalyticsRequests.SyncRequest

class BleAnalyticsRequests_SyncRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<SyncRequest>() {
    /**
     * Index 0 is mobile_id and index 1 is data, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mobile_id", "data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    /**
     * The nested adapter is looked up once, when this adapter is constructed, and reused for every
     * call.
     */
    private val dataAdapter: JsonAdapter<SyncRequest.Data> = moshi.adapter(SyncRequest.Data::class.java).nonNull()

    override fun fromJson(reader: JsonReader): SyncRequest {
        var mobileId: String? = null
        var data: SyncRequest.Data? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> mobileId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'mobileId' was null at ${reader.path}")
                // The Data adapter consumes the entire nested value before the loop checks for the
                // next key.
                1 -> data = dataAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'data' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // An object lacking either key fails here with the name of the first missing property.
        return SyncRequest(
            mobileId = mobileId ?: throw JsonDataException("Required property 'mobileId' missing at ${reader.path}"),
            data = data ?: throw JsonDataException("Required property 'data' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: SyncRequest?) {
        // A null request cannot be serialised here; use nullSafe to allow it.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mobile_id")
        stringAdapter.toJson(writer, value.mobileId)
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BleAnalyticsRequests.SyncRequest)"
}
