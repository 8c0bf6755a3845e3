/*
 * Reads and writes RecordsResponse.Best, whose day, week and month entries are all the same Data
 * type and so share one adapter. fromJson collects the three entries by key, skips any others, and
 * constructs Best only after the whole object is read. toJson writes them back in day, week, month
 * order.
 */
package com.beltavio.android.network.responses.gamification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.responses.gamification.RecordsResponse.Best
import com.beltavio.android.network.responses.gamification.RecordsResponse.Best.Data

class RecordsResponse_BestJsonAdapter(moshi: Moshi) : JsonAdapter<Best>() {
    /**
     * The index order day, week, month must line up with the branches 0, 1 and 2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("day", "week", "month")

    /**
     * One nonNull adapter serves all three fields, and a JSON null under any of them is rejected.
     */
    private val dataAdapter: JsonAdapter<Data> = moshi.adapter<Data>(Data::class.java).nonNull()

    override fun toString(): String = "GeneratedJsonAdapter(RecordsResponse.Best)"

    override fun fromJson(reader: JsonReader): Best {
        var day: Data? = null
        var week: Data? = null
        var month: Data? = null
        reader.beginObject()
        // Keys may arrive in any order, and if a key repeats, the last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    day = dataAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'day' was null at ${reader.path}")
                }
                1 -> {
                    week = dataAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'week' was null at ${reader.path}")
                }
                2 -> {
                    month = dataAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'month' was null at ${reader.path}")
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For an object holding only day and week, this throws the month missing error. With none
        // of the three present, day is reported first.
        return Best(
                day = day ?: throw JsonDataException("Required property 'day' missing at ${reader.path}"),
                week = week ?: throw JsonDataException("Required property 'week' missing at ${reader.path}"),
                month = month ?: throw JsonDataException("Required property 'month' missing at ${reader.path}")
                )
    }

    override fun toJson(writer: JsonWriter, value: Best?) {
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("day")
        dataAdapter.toJson(writer, value.day)
        writer.name("week")
        dataAdapter.toJson(writer, value.week)
        writer.name("month")
        dataAdapter.toJson(writer, value.month)
        writer.endObject()
    }
}
