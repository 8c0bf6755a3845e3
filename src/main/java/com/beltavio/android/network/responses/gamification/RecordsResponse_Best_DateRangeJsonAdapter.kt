/*
 * Maps a JSON object with "to" and "from" keys onto RecordsResponse.Best.DateRange, using the one
 * LocalDate adapter from Moshi for both ends. Keys may arrive in any order. Each is stored in a
 * nullable local and checked only after endObject, so both must be present and non-null or
 * JsonDataException is thrown. Unknown keys are skipped, and if a key repeats, the last value
 * wins. toJson always writes "to" before "from".
 */
package com.beltavio.android.network.responses.gamification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RecordsResponse_Best_DateRangeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RecordsResponse.Best.DateRange>() {
    private val options: JsonReader.Options = JsonReader.Options.of("to", "from")

    private val localDateAdapter: JsonAdapter<RecordsResponse.Best.LocalDate> =
        moshi.adapter(RecordsResponse.Best.LocalDate::class.java).nonNull()

    override fun toString(): String = "GeneratedJsonAdapter(RecordsResponse.Best.DateRange)"

    override fun fromJson(reader: JsonReader): RecordsResponse.Best.DateRange {
        var to: RecordsResponse.Best.LocalDate? = null
        var from: RecordsResponse.Best.LocalDate? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 means the name matched neither option. Both the name and its whole
            // value, even a nested object, must be consumed before the next hasNext call.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> to = localDateAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'to' was null at ${reader.path}")
                1 -> from = localDateAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'from' was null at ${reader.path}")
            }
        }
        reader.endObject()
        return RecordsResponse.Best.DateRange(
            to = to ?: throw JsonDataException("Required property 'to' missing at ${reader.path}"),
            from = from ?: throw JsonDataException("Required property 'from' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: RecordsResponse.Best.DateRange?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("to")
        localDateAdapter.toJson(writer, value.to)
        writer.name("from")
        localDateAdapter.toJson(writer, value.from)
        writer.endObject()
    }
}
