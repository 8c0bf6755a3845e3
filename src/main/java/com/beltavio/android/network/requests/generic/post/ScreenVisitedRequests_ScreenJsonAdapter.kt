/*
 * Converts ScreenVisitedRequests.Screen to and from a JSON object holding a single string key,
 * name. Unknown keys are skipped when reading, and Screen is built only after the closing brace,
 * so name is required.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.generic.post.ScreenVisitedRequests.Screen

class ScreenVisitedRequests_ScreenJsonAdapter(moshi: Moshi) : JsonAdapter<Screen>() {
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of(
            "name"
    )

    @JvmField
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    override fun toString() = "GeneratedJsonAdapter(ScreenVisitedRequests.Screen)"

    override fun fromJson(reader: JsonReader): Screen {
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for name and -1 for anything else. With
            // {"name":"a","name":"b"}, the later value "b" is kept.
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {}, or one carrying only unknown keys, fails here with a
        // JsonDataException about the missing name.
        return Screen(
                name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}")
        )
    }

    /**
     * Exactly one key is written each time. A null Screen throws NullPointerException unless the
     * adapter is wrapped with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: Screen?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
