/*
 * Converts one trackable object between JSON and TrackableObjects. All four fields are strings
 * read through one shared string adapter. fromJson gathers them from a single JSON object in any
 * order, skips keys it does not know, and constructs the result only when the object has closed
 * with all four present. toJson emits the same four keys in a fixed order, so the names must match
 * in both directions.
 */
package com.beltavio.android.network.responses.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.responses.profile.UserProfileResponse.TrackableObjects

/**
 * Moshi adapter generated from [UserProfileResponse.TrackableObjects]
 */
class UserProfileResponse_TrackableObjectsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TrackableObjects>() {

    /**
     * Three of the four keys carry a leading underscore while "name" does not. Each key's index is
     * its branch number below, so "_version" is 2.
     */
    private val options = JsonReader.Options.of(
        "_id", "_type", "_version", "name"
    )

    /**
     * One adapter serves all four keys, and with nonNull() a value like {"name":null} fails with
     * JsonDataException rather than leaving name unset.
     */
    private val stringAdapter = moshi.adapter(String::class.java).nonNull()

    override fun fromJson(reader: JsonReader): TrackableObjects {

        reader.beginObject()

        // Null here means the key has not been read yet, and a later duplicate of a key overwrites
        // the earlier value.
        var id: String? = null
        var type: String? = null
        var version: String? = null
        var name: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException(
                            "Non-null value 'id' was null at ${reader.path}"
                        )
                }
                1 -> {
                    type = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException(
                            "Non-null value 'type' was null at ${reader.path}"
                        )
                }
                2 -> {
                    version = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException(
                            "Non-null value 'version' was null at ${reader.path}"
                        )
                }
                3 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw JsonDataException(
                            "Non-null value 'name' was null at ${reader.path}"
                        )
                }
                -1 -> {
                    // skipValue consumes an entire nested value, so an extra key holding an array
                    // or object is passed over in one step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Every key is required, so an element missing "_type" throws here.
        reader.endObject()
        return TrackableObjects(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
            version = version ?: throw JsonDataException("Required property 'version' missing at ${reader.path}"),
            name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: TrackableObjects?) {
        // Only a non-null value can be written, so wrap with nullSafe() for nullable values.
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
        return "GeneratedJsonAdapter(UserProfileResponse.TrackableObjects)"
    }
}
