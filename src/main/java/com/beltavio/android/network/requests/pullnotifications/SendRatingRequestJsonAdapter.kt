/*
 * Converts SendRatingRequest to and from a JSON object with an integer "rating" and a string
 * "language", both required and non-null. Reading accepts the keys in any order and skips unknown
 * keys. A null or missing field throws JsonDataException, and writing emits "rating" then
 * "language".
 */
package com.beltavio.android.network.requests.pullnotifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SendRatingRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SendRatingRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of("rating", "language")

    /**
     * Int::class.java is the primitive int class here, and nonNull() makes this adapter refuse a
     * JSON null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    override fun fromJson(reader: JsonReader): SendRatingRequest {
        reader.beginObject()
        var rating: Int? = null
        var language: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> rating = intAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'rating' was null at ${reader.path}")
                1 -> language = stringAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'language' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"rating":5,"language":"en"} this returns SendRatingRequest(5, "en"). For
        // {"rating":5} it throws, because language is still null.
        return SendRatingRequest(
            rating = rating ?: throw JsonDataException("Required property 'rating' missing at ${reader.path}"),
            language = language ?: throw JsonDataException("Required property 'language' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: SendRatingRequest?) {
        // A null request is refused rather than written as JSON null. Callers that need null
        // output must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rating")
        intAdapter.toJson(writer, value.rating)
        writer.name("language")
        stringAdapter.toJson(writer, value.language)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SendRatingRequest)"
}
