/*
 * Converts an `AnalyticsRequest` to and from a JSON object with keys `mobile_id` and `event`.
 * Reading matches each key against a prebuilt options table by index and skips unknown keys. It
 * fails with `JsonDataException` when either field is null or absent. Writing emits both fields in
 * a fixed order.
 */
package com.beltavio.android.network.requests.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AnalyticsRequestJsonAdapter (
    moshi: Moshi
) : JsonAdapter<AnalyticsRequest>() {
    /**
     * Index order must match the `when` branches in `fromJson`: 0 is `mobile_id` and 1 is `event`.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mobile_id", "event")

    /**
     * `nonNull` makes this adapter reject a JSON null value instead of returning null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    override fun fromJson(reader: JsonReader): AnalyticsRequest {
        var user: String? = null
        var event: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> user = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'mobileId' was null at ${reader.path}")
                1 -> event = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'event' was null at ${reader.path}")
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is detected only after the whole object has been consumed. So `{"event":"open"}`
        // throws here for `mobileId`, with the path taken after `endObject`.
        return AnalyticsRequest(
            mobileId = user ?: throw JsonDataException("Required property 'mobileId' missing at ${reader.path}"),
            event = event ?: throw JsonDataException("Required property 'event' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: AnalyticsRequest?) {
        // A null value is not written as JSON null. Callers needing that behaviour must use the
        // `nullSafe()` wrapper.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        with(writer) {
            beginObject()
            name("mobile_id")
            stringAdapter.toJson(writer, value.mobileId)
            name("event")
            stringAdapter.toJson(writer, value.event)
            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(AnalyticsRequest)"
}
