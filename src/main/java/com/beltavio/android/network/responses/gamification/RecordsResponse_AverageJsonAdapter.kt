/*
 * Reads and writes RecordsResponse.Average, mapping the single JSON key per_day to the property
 * day. Unknown keys are skipped, and a missing or null per_day throws JsonDataException.
 */
package com.beltavio.android.network.responses.gamification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.responses.gamification.RecordsResponse.Average

class RecordsResponse_AverageJsonAdapter(moshi: Moshi) : JsonAdapter<Average>() {
    private val options: JsonReader.Options = JsonReader.Options.of("per_day")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java).nonNull()

    override fun toString(): String = "GeneratedJsonAdapter(RecordsResponse.Average)"

    override fun fromJson(reader: JsonReader): Average {
        var day: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"per_day": 4, "week": 9}, the first key matches index 0 and sets day to 4,
            // while "week" gives -1 and is skipped, yielding Average(day = 4).
            when (reader.selectName(options)) {
                0 -> {
                    day = intAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'day' was null at ${reader.path}")
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // day stays null only when per_day never appeared in the object.
        return Average(
                day = day ?: throw JsonDataException("Required property 'day' missing at ${reader.path}")
                )
    }

    /**
     * Writes only per_day, so keys skipped while reading are not written back.
     */
    override fun toJson(writer: JsonWriter, value: Average?) {
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("per_day")
        intAdapter.toJson(writer, value.day)
        writer.endObject()
    }
}
