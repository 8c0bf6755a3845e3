/*
 * Reads and writes AggregationRequest.Owner as a JSON object with one required string key, name.
 * Other keys are skipped. A null name throws while reading, and a missing name throws only after
 * the object is closed.
 */
package com.beltavio.android.network.requests.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.resource.AggregationRequest.Owner

public class AggregationRequest_OwnerJsonAdapter(moshi: Moshi) : JsonAdapter<Owner>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): Owner {
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is name, and -1 covers every other key, so the loop never leaves a value unread.
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'name' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With {"name":"a","name":"b"} the later value wins and Owner gets b.
    return Owner(
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: Owner?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    // The non-null String adapter writes name, so the output always has exactly that one key.
    stringAdapter.toJson(writer, value.name)
    writer.endObject()
  }

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AggregationRequest.Owner").append(')') }
}
