/*
 * Converts JSON objects with the keys "_id", "_type", "_version" and "name" to and from
 * AggregationResponse.Tag, reading every value as a string through one non-null string adapter.
 * fromJson walks the object's keys in any order, matches each against options by position and
 * skips the ones it does not know. It builds the Tag only after the whole object has been read, so
 * all four keys must be present. toJson writes the same four keys back in a fixed order, so a
 * written Tag reads back to an equal one.
 */
package com.beltavio.android.network.responses.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AggregationResponse_TagJsonAdapter(moshi: Moshi) :
    JsonAdapter<AggregationResponse.Tag>() {
    /**
     * Order matters here: selectName returns the position of the matched key in this list, so
     * "_version" yields 2, and the when branches in fromJson depend on these positions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "_id", "_type", "_version", "name"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

    /**
     * Each local stays null until its key is read, and a key seen twice keeps its last value. A
     * JSON null for any key, or a missing key, ends with JsonDataException instead of a partial
     * Tag.
     */
    override fun fromJson(reader: JsonReader): AggregationResponse.Tag {
        var id: String? = null
        var type: String? = null
        var version: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The unmatched name has not been consumed yet, so it must be skipped before
                    // its value; an extra key is dropped without error.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'id' was null at ${reader.path}"
                    )
                }
                1 -> {
                    type = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'type' was null at ${reader.path}"
                    )
                }
                2 -> {
                    version = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'version' was null at ${reader.path}"
                    )
                }
                3 -> {
                    name =  stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'name' was null at ${reader.path}"
                    )
                }
            }
        }
        reader.endObject()
        // Arguments are positional, so they must follow the constructor's order of id, type,
        // version, name.
        return AggregationResponse.Tag(
            id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
            version ?: throw JsonDataException("Required property 'version' missing at ${reader.path}"),
            name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}")
        )
    }

    /**
     * Only non-null Tags can be written; a null reaches this method only if the adapter is not
     * wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: AggregationResponse.Tag?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_id")
        stringAdapter.toJson(writer, value.id)
        writer.name("_type")
        stringAdapter.toJson(writer, value.type)
        writer.name("_version")
        stringAdapter.toJson(writer, value.version)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AggregationResponse.Tag)"
    }
}
