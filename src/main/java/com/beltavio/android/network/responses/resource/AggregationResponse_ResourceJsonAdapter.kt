/*
 * Reads and writes AggregationResponse.Resource as a JSON object through Moshi. Its nine wire keys
 * are _id, _type, _version, caption, captured_at, average_color, distance, featured and formats.
 * Five are required (_id, _type, _version, captured_at and formats). caption, average_color,
 * distance and featured may be absent or null. fromJson stores each recognised key in a local
 * during one pass over the object and validates the required ones after endObject. toJson writes
 * all nine keys back in the options order.
 */
package com.beltavio.android.network.responses.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AggregationResponse_ResourceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AggregationResponse.Resource>() {
  /**
   * The position of each name is the branch index in fromJson, running from _id at 0 to formats at
   * 8; a name not in the list returns -1 and is skipped.
   */
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("_id", "_type", "_version",
      "caption", "captured_at", "average_color", "distance", "featured", "formats")

  @JvmField
  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  @JvmField
  val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java).nullSafe()

  /**
   * The nonNull Long adapter is used only for captured_at, which must be a number and may not be
   * null.
   */
  @JvmField
  val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java).nonNull()

  /**
   * Long adapter used for distance and featured: a JSON null reads as null, and a null property
   * writes as a JSON null value.
   */
  @JvmField
  val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.java).nullSafe()

  @JvmField
  val listOfFormatAdapter: JsonAdapter<List<AggregationResponse.Format>> =
      moshi.adapter<List<AggregationResponse.Format>>(Types.newParameterizedType(List::class.java,
      AggregationResponse.Format::class.java)).nonNull()

  override fun fromJson(reader: JsonReader): AggregationResponse.Resource {
    var id: String? = null
    var type: String? = null
    var version: String? = null
    var caption: String? = null
    var capturedAt: Long? = null
    var averageColor: String? = null
    var distance: Long? = null
    var featured: Long? = null
    var formats: List<AggregationResponse.Format>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")
        1 -> type = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'type' was null at ${reader.path}")
        2 -> version = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'version' was null at ${reader.path}")
        3 -> caption = nullableStringAdapter.fromJson(reader)
        4 -> capturedAt = longAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'capturedAt' was null at ${reader.path}")
        5 -> averageColor = nullableStringAdapter.fromJson(reader)
        // distance and featured are both optional Longs: an absent key and a JSON null both leave
        // the local null, and neither is checked after the loop.
        6 -> distance = nullableLongAdapter.fromJson(reader)
        7 -> featured = nullableLongAdapter.fromJson(reader)
        // An empty formats array is accepted and gives an empty list; only a missing key or JSON
        // null fails.
        8 -> formats = listOfFormatAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'formats' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only id, type, version, capturedAt and formats can fail here, checked in that order. For
    // example, {"_id": "a", "_type": "t", "_version": "1", "captured_at": 5, "formats": []}
    // succeeds, with caption, averageColor, distance and featured all null.
    return AggregationResponse.Resource(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
        version = version ?: throw JsonDataException(
            "Required property 'version' missing at ${reader.path}"),
        caption = caption,
        capturedAt = capturedAt ?: throw JsonDataException(
            "Required property 'capturedAt' missing at ${reader.path}"),
        averageColor = averageColor,
        distance = distance,
        featured = featured,
        formats = formats ?: throw JsonDataException(
            "Required property 'formats' missing at ${reader.path}")
    )
  }

  /**
   * Writing requires a non-null Resource; the four optional properties are handed to nullSafe
   * adapters, so their nulls are written as null values instead of throwing.
   */
  override fun toJson(writer: JsonWriter, value: AggregationResponse.Resource?) {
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
    writer.name("caption")
    nullableStringAdapter.toJson(writer, value.caption)
    writer.name("captured_at")
    longAdapter.toJson(writer, value.capturedAt)
    writer.name("average_color")
    nullableStringAdapter.toJson(writer, value.averageColor)
    writer.name("distance")
    nullableLongAdapter.toJson(writer, value.distance)
    writer.name("featured")
    nullableLongAdapter.toJson(writer, value.featured)
    writer.name("formats")
    listOfFormatAdapter.toJson(writer, value.formats)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AggregationResponse.Resource)"
}
