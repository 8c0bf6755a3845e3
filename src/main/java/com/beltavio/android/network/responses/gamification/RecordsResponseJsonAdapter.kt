/*
 * Converts between JSON objects and RecordsResponse for Moshi. fromJson walks the object's keys
 * once and matches each against options by position. It hands each value to the adapter built for
 * that field, then builds the response only after endObject, so any missing key fails. toJson
 * writes the four keys in a fixed order through the same adapters, so a value read and written
 * back keeps the same keys.
 */
package com.beltavio.android.network.responses.gamification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RecordsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RecordsResponse>() {
    /**
     * The position of each name must match the when branches in fromJson: index 0 is pet_id and
     * index 3 is best.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pet_id", "overall", "average",
            "best")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java).nonNull()

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java).nonNull()

    /**
     * Moshi resolves this to the Average adapter; nonNull makes a JSON null under this key an
     * error rather than a null value.
     */
    private val averageAdapter: JsonAdapter<RecordsResponse.Average> =
            moshi.adapter<RecordsResponse.Average>(RecordsResponse.Average::class.java).nonNull()

    private val bestAdapter: JsonAdapter<RecordsResponse.Best> =
            moshi.adapter<RecordsResponse.Best>(RecordsResponse.Best::class.java).nonNull()

    override fun toString(): String = "GeneratedJsonAdapter(RecordsResponse)"

    override fun fromJson(reader: JsonReader): RecordsResponse {
        var petId: String? = null
        var overall: Int? = null
        var average: RecordsResponse.Average? = null
        var best: RecordsResponse.Best? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value. A key not in options returns -1, and
            // its name and value are skipped, so extra server fields are ignored.
            when (reader.selectName(options)) {
                0 -> {
                    petId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'petId' was null at ${reader.path}")
                }
                1 -> {
                    overall = intAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'overall' was null at ${reader.path}")
                }
                2 -> {
                    average = averageAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'average' was null at ${reader.path}")
                }
                3 -> {
                    best = bestAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'best' was null at ${reader.path}")
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run in argument order, so with both pet_id and best absent the error names petId.
        return RecordsResponse(
                petId = petId ?: throw JsonDataException("Required property 'petId' missing at ${reader.path}"),
                overall = overall ?: throw JsonDataException("Required property 'overall' missing at ${reader.path}"),
                average = average ?: throw JsonDataException("Required property 'average' missing at ${reader.path}"),
                best = best ?: throw JsonDataException("Required property 'best' missing at ${reader.path}")
                )
    }

    override fun toJson(writer: JsonWriter, value: RecordsResponse?) {
        // Writing a null response throws here instead of emitting JSON null.
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("pet_id")
        stringAdapter.toJson(writer, value.petId)
        writer.name("overall")
        intAdapter.toJson(writer, value.overall)
        writer.name("average")
        averageAdapter.toJson(writer, value.average)
        writer.name("best")
        bestAdapter.toJson(writer, value.best)
        writer.endObject()
    }
}
