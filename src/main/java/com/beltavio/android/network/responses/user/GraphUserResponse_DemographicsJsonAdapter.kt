/*
 * Reads and writes GraphUserResponse.Demographics as a JSON object with a single optional key.
 * Unknown keys are skipped, and a missing or null key gives a Demographics whose flag is null.
 * This means any object, even {}, parses without error.
 */
package com.beltavio.android.network.responses.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GraphUserResponse_DemographicsJsonAdapter(moshi: Moshi) : JsonAdapter<GraphUserResponse.Demographics>() {
   val options: JsonReader.Options = JsonReader.Options.of("is_language_set_by_user")

   val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.java).nullSafe()

   override fun fromJson(reader: JsonReader): GraphUserResponse.Demographics {
        var isLanguageSetByUser: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is the only known name. An unknown name gives -1 and must be skipped as both
            // name and value.
            when (reader.selectName(options)) {
                0 -> {
                    isLanguageSetByUser = nullableBooleanAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GraphUserResponse.Demographics(
            isLanguageSetByUser = isLanguageSetByUser
        )
    }

    /**
     * A null Demographics throws instead of writing JSON null. The nested object is always written
     * with its single key.
     */
    override fun toJson(writer: JsonWriter, value: GraphUserResponse.Demographics?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("is_language_set_by_user")
        nullableBooleanAdapter.toJson(writer, value.isLanguageSetByUser)
        writer.endObject()
    }

    /**
     * The 47 is only the builder's starting capacity, and the builder grows if the text is longer.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter").append('(').append("GraphUserResponse.Demographics").append(')')
    }
}
