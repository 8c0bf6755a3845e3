/*
 * Converts TrackerShareRequestEmail to and from JSON objects keyed invitee_email, tracker_id and
 * expires_at, using Moshi. Reading walks the object once and stores each matched key in a nullable
 * local, skipping unknown keys. Only after endObject does it check that both string fields were
 * seen and construct the request. Writing emits all three keys in a fixed order, with expires_at
 * written as null when absent.
 */
package com.beltavio.android.network.requests.tracker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TrackerShareRequestEmailJsonAdapter(moshi: Moshi) : JsonAdapter<TrackerShareRequestEmail>() {
    private val options: JsonReader.Options = JsonReader.Options.of("invitee_email",
            "tracker_id", "expires_at")

    /**
     * nonNull makes this adapter reject a JSON null for the two required strings, while expires_at
     * goes through the nullSafe adapter, which accepts null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.java).nullSafe()

    override fun fromJson(reader: JsonReader): TrackerShareRequestEmail {
        var inviteeEmail: String? = null
        var trackerId: String? = null
        var expiration: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers follow the key order in options, so reordering that list would send
            // values to the wrong field.
            when (reader.selectName(options)) {
                0 -> inviteeEmail = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'inviteeEmail' was null at ${reader.path}")
                1 -> trackerId = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'trackerId' was null at ${reader.path}")
                2 -> expiration = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked after the whole object is read, so {"tracker_id":"t"} fails
        // with inviteeEmail missing, while a missing expires_at simply stays null.
        return TrackerShareRequestEmail(
                inviteeEmail = inviteeEmail ?: throw JsonDataException("Required property 'inviteeEmail' missing at ${reader.path}"),
                trackerId = trackerId ?: throw JsonDataException("Required property 'trackerId' missing at ${reader.path}"),
                expiration = expiration)
    }

    override fun toJson(writer: JsonWriter, value: TrackerShareRequestEmail?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("invitee_email")
        stringAdapter.toJson(writer, value.inviteeEmail)
        writer.name("tracker_id")
        stringAdapter.toJson(writer, value.trackerId)
        writer.name("expires_at")
        nullableDoubleAdapter.toJson(writer, value.expiration)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(TrackerShareRequestEmail)"
    }
}
