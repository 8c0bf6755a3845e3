/*
 * Converts AppStartupAnalyticsRequest to and from a JSON object with the keys mobile_id and data.
 * Reading makes one pass over the object and matches each key by its index in a fixed options
 * table. It hands the string and nested Data values to adapters taken from the Moshi instance,
 * skips unknown keys, and then checks that both fields arrived. Writing always emits mobile_id
 * first, then data.
 */
package com.beltavio.android.network.requests.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppStartupAnalyticsRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppStartupAnalyticsRequest>() {
    /**
     * Order matters: selectName returns 0 for mobile_id and 1 for data, which are the indices the
     * when branches in fromJson expect.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mobile_id", "data")

    /**
     * nonNull() makes these adapters reject a JSON null instead of returning it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    private val dataAdapter: JsonAdapter<AppStartupAnalyticsRequest.Data> =
            moshi.adapter(AppStartupAnalyticsRequest.Data::class.java).nonNull()

    override fun fromJson(reader: JsonReader): AppStartupAnalyticsRequest {
        var mobileId: String? = null
        var data: AppStartupAnalyticsRequest.Data? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> mobileId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'mobileId' was null at ${reader.path}")
                1 -> data = dataAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'data' was null at ${reader.path}")
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // A missing key leaves its local null and fails here, so input with data but no mobile_id
        // throws 'Required property' rather than the 'Non-null value' error.
        return AppStartupAnalyticsRequest(
            mobileId = mobileId ?: throw JsonDataException("Required property 'mobileId' missing at ${reader.path}"),
            data = data ?: throw JsonDataException("Required property 'data' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: AppStartupAnalyticsRequest?) {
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

    override fun toString(): String = "GeneratedJsonAdapter(AppStartupAnalyticsRequest)"
}
