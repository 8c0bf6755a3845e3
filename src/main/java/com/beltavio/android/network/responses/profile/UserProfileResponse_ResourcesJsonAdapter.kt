/*
 * Reads and writes the nested resources object of a profile, which holds two integer counts,
 * images and geotraces. fromJson collects both keys in any order and skips any other key. It
 * builds Resources only once the object is closed and both were found. toJson writes both keys
 * back in a fixed order.
 */
package com.beltavio.android.network.responses.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.responses.profile.UserProfileResponse.Resources

/**
 * Moshi adapter generated from [UserProfileResponse.Resources]
 */
class UserProfileResponse_ResourcesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Resources>() {

    /**
     * Index 0 maps to images and index 1 to geotraces in fromJson's branches.
     */
    private val options = JsonReader.Options.of(
        "images", "geotraces"
    )

    private val intAdapter = moshi.adapter(Int::class.java).nonNull()

    override fun fromJson(reader: JsonReader): Resources {

        reader.beginObject()

        var images: Int? = null
        var geotraces: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    images = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'images' was null at ${reader.path}"
                    )
                }
                1 -> {
                    geotraces = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'geotraces' was null at ${reader.path}"
                    )
                }
                -1 -> {
                    // Unknown keys such as {"videos":4} are skipped name first, then value,
                    // leaving images and geotraces unaffected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // A missing count throws here, so {"images":3} alone fails on geotraces rather than
        // defaulting it to zero.
        reader.endObject()
        return Resources(
            images = images ?: throw JsonDataException("Required property 'images' missing at ${reader.path}"),
            geotraces = geotraces ?: throw JsonDataException("Required property 'geotraces' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: Resources?) {
        // Null input throws, so writing a null needs a nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("images")
        intAdapter.toJson(writer, value.images)
        writer.name("geotraces")
        intAdapter.toJson(writer, value.geotraces)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UserProfileResponse.Resources)"
    }
}
