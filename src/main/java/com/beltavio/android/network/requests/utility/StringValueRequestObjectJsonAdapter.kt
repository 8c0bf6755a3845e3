/*
 * Serializes StringValueRequestObject as a one-key JSON object and parses it back. Parsing walks
 * every key, keeps only value and skips the others. It throws JsonDataException if value is null
 * or never appears, and if the key repeats, the last one read wins. Writing requires a non-null
 * object.
 */
package com.beltavio.android.network.requests.utility

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StringValueRequestObjectJsonAdapter(moshi: Moshi) :
    JsonAdapter<StringValueRequestObject>() {
  /**
   * Index 0 of this table is the only matched branch in fromJson; any other name yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  override fun fromJson(reader: JsonReader): StringValueRequestObject {
    var value_: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
                0 -> {
                    // value_
                    value_ = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'value_' was null at ${reader.path}")
                }
                -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject runs before construction so the reader ends up past the closing brace even when
    // the object is built.
    reader.endObject()
    return StringValueRequestObject(
        value = value_ ?: throw JsonDataException("Required property 'value_' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: StringValueRequestObject?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    stringAdapter.toJson(writer, value.value)
    writer.endObject()
  }

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("StringValueRequestObject").append(')')
    }
}
