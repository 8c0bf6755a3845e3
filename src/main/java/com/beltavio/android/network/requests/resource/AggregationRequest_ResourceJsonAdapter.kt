/*
 * Reads and writes AggregationRequest.Resource as a JSON object with a string name and a formats
 * array of Format values. The JSON key formats feeds the Kotlin property format, so read errors
 * say format while the document says formats. Both fields are required. Unknown keys are skipped,
 * and toJson writes both keys every time.
 */
package com.beltavio.android.network.requests.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.beltavio.android.network.requests.resource.AggregationRequest.Format
import com.beltavio.android.network.requests.resource.AggregationRequest.Resource

public class AggregationRequest_ResourceJsonAdapter(moshi: Moshi) : JsonAdapter<Resource>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "formats")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  /**
   * Requests List<Format> from Moshi with its element type kept. How each element converts depends
   * on the Format adapter that Moshi provides.
   */
  private val listOfFormatAdapter: JsonAdapter<List<Format>> =
      moshi.adapter<List<Format>>(Types.newParameterizedType(List::class.java, Format::class.java))
      .nonNull()

  public override fun fromJson(reader: JsonReader): Resource {
    var name: String? = null
    var format: List<Format>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // 0 is name and 1 is formats. A second formats key replaces the list read first rather than
      // adding to it.
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'name' was null at ${reader.path}")
        }
        1 -> {
          format = listOfFormatAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'format' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Resource(
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        format = format ?: throw JsonDataException("Required property 'format' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: Resource?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("formats")
    // The list is written under formats, the key fromJson expects, so a written Resource reads
    // back under the same key.
    listOfFormatAdapter.toJson(writer, value.format)
    writer.endObject()
  }

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AggregationRequest.Resource").append(')') }
}
