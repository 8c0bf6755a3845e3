/*
 * Converts between JSON objects with "date" and "points" keys and RecordsResponse.Best.Data. The
 * nested "date" object is read through whatever adapter Moshi supplies for DateRange, and the
 * integer through Moshi's Int adapter. fromJson stores each field in a nullable local, skips
 * unknown keys, and builds Data only after the closing brace, so a missing or null field fails
 * with JsonDataException instead of taking a default. toJson writes both keys in a fixed order and
 * refuses a null value.
 */
package com.beltavio.android.network.responses.gamification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RecordsResponse_Best_DataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RecordsResponse.Best.Data>() {
    /**
     * selectName returns positions in this list, so they must stay in step with the when branches
     * in fromJson. The JSON key "date" fills the dateRange property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date", "points")

    private val dateRangeAdapter: JsonAdapter<RecordsResponse.Best.DateRange> =
        moshi.adapter(RecordsResponse.Best.DateRange::class.java).nonNull()

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    override fun toString(): String = "GeneratedJsonAdapter(RecordsResponse.Best.Data)"

    override fun fromJson(reader: JsonReader): RecordsResponse.Best.Data {
        var dateRange: RecordsResponse.Best.DateRange? = null
        var points: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> dateRange = dateRangeAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'dateRange' was null at ${reader.path}")
                1 -> points = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'points' was null at ${reader.path}")
            }
        }
        reader.endObject()
        return RecordsResponse.Best.Data(
            dateRange = dateRange ?: throw JsonDataException("Required property 'dateRange' missing at ${reader.path}"),
            points = points ?: throw JsonDataException("Required property 'points' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: RecordsResponse.Best.Data?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        dateRangeAdapter.toJson(writer, value.dateRange)
        writer.name("points")
        intAdapter.toJson(writer, value.points)
        writer.endObject()
    }
}
