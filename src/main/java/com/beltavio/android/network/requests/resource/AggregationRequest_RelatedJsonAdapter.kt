/*
 * Converts AggregationRequest.Related to and from a JSON object with keys name, skip, limit,
 * formats and related; related carries areRelatedItemsIncluded. The formats array goes through a
 * List<Format> adapter requested from Moshi, so each element is read and written by whatever
 * adapter that Moshi instance supplies for Format. fromJson stores all five fields in nullable
 * locals, skips unknown keys, and checks for missing ones only after endObject. toJson always
 * writes all five keys.
 */
package com.beltavio.android.network.requests.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.beltavio.android.network.requests.resource.AggregationRequest.Format
import com.beltavio.android.network.requests.resource.AggregationRequest.Related

public class AggregationRequest_RelatedJsonAdapter(moshi: Moshi) : JsonAdapter<Related>() {
  /**
   * Indices 0 to 4 follow this order and must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "skip", "limit",
      "formats", "related")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

  /**
   * Types.newParameterizedType keeps Format as the element type, which a raw List class would
   * lose. nonNull makes a null array throw instead of yielding null.
   */
  private val listOfFormatAdapter: JsonAdapter<List<Format>> =
      moshi.adapter<List<Format>>(Types.newParameterizedType(List::class.java, Format::class.java))
      .nonNull()

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): Related {
    var name: String? = null
    var skip: Int? = null
    var limit: Int? = null
    var formats: List<Format>? = null
    var areRelatedItemsIncluded: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'name' was null at ${reader.path}")
        }
        1 -> {
          skip = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'skip' was null at ${reader.path}")
        }
        2 -> {
          limit = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'limit' was null at ${reader.path}")
        }
        3 -> {
          // An empty array is accepted and gives an empty list. Only null or a missing key fails.
          formats = listOfFormatAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'formats' was null at ${reader.path}")
        }
        4 -> {
          // The message names areRelatedItemsIncluded although the JSON key is related, so search
          // logs by the property name.
          areRelatedItemsIncluded = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'areRelatedItemsIncluded' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with name, skip and limit but no formats throws for formats here, even if related
    // is also missing, because the arguments are evaluated in order.
    return Related(
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        skip = skip ?: throw JsonDataException("Required property 'skip' missing at ${reader.path}"),
        limit = limit ?: throw JsonDataException("Required property 'limit' missing at ${reader.path}"),
        formats = formats ?: throw JsonDataException("Required property 'formats' missing at ${reader.path}"),
        areRelatedItemsIncluded = areRelatedItemsIncluded ?: throw JsonDataException("Required property 'areRelatedItemsIncluded' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: Related?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("skip")
    intAdapter.toJson(writer, value.skip)
    writer.name("limit")
    intAdapter.toJson(writer, value.limit)
    writer.name("formats")
    listOfFormatAdapter.toJson(writer, value.formats)
    writer.name("related")
    booleanAdapter.toJson(writer, value.areRelatedItemsIncluded)
    writer.endObject()
  }

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AggregationRequest.Related").append(')') }
}
