/*
 * Converts AggregationRequest.Tags to and from a JSON object that holds a single name string.
 * fromJson scans the object's keys, keeps name and skips any other key together with its value.
 * toJson writes only name.
 */
package com.beltavio.android.network.requests.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AggregationRequest_TagsJsonAdapter(moshi: Moshi) :
    JsonAdapter<AggregationRequest.Tags>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): AggregationRequest.Tags {
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for name throws at once instead of being stored.
          name = stringAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without name, for example {} or {"other": 1}, fails here after the whole object
    // has been consumed.
    return AggregationRequest.Tags(
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: AggregationRequest.Tags?) {
    // A null input throws, so callers that need null support wrap this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(AggregationRequest.Tags)"
}
