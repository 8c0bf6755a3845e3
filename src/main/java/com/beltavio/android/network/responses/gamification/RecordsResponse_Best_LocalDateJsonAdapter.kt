/*
 * Reads and writes RecordsResponse.Best.LocalDate as a JSON object of three integer fields, "day",
 * "month" and "year", all through one non-null Int adapter. Parsing fills nullable locals while
 * looping over the object's names, then requires every field once the object is closed. Any
 * missing or null field raises JsonDataException naming the property and the reader path. toJson
 * emits the fields in day, month, year order and throws NullPointerException for a null value
 * unless the adapter is wrapped with nullSafe().
 */
package com.beltavio.android.network.responses.gamification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RecordsResponse_Best_LocalDateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RecordsResponse.Best.LocalDate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("day", "month", "year")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    override fun toString(): String = "GeneratedJsonAdapter(RecordsResponse.Best.LocalDate)"

    override fun fromJson(reader: JsonReader): RecordsResponse.Best.LocalDate {
        var day: Int? = null
        var month: Int? = null
        var year: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // No range check is applied here, so {"day": 0, "month": 13, "year": 5} yields
            // LocalDate(day = 0, month = 13, year = 5) unchanged.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> day = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'day' was null at ${reader.path}")
                1 -> month = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'month' was null at ${reader.path}")
                2 -> year = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'year' was null at ${reader.path}")
            }
        }
        reader.endObject()
        return RecordsResponse.Best.LocalDate(
            day = day ?: throw JsonDataException("Required property 'day' missing at ${reader.path}"),
            month = month ?: throw JsonDataException("Required property 'month' missing at ${reader.path}"),
            year = year ?: throw JsonDataException("Required property 'year' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: RecordsResponse.Best.LocalDate?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("day")
        intAdapter.toJson(writer, value.day)
        writer.name("month")
        intAdapter.toJson(writer, value.month)
        writer.name("year")
        intAdapter.toJson(writer, value.year)
        writer.endObject()
    }
}
