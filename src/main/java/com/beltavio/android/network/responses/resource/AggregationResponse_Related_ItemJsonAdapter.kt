/*
 * Reads and writes AggregationResponse.Related.Item as a JSON object through Moshi. Its eight wire
 * keys are _id, _type, _version, caption, duration, distance, captured_at and formats. Only
 * caption may be absent or null; the other seven are required, and a JSON null for any of them is
 * rejected. fromJson fills one local per key while scanning, skips any unknown name together with
 * its value, and then runs all required checks once the object has been closed. toJson writes
 * every key, caption included, in the order of the options list.
 */
package com.beltavio.android.network.responses.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AggregationResponse_Related_ItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AggregationResponse.Related.Item>() {
  /**
   * selectName matches against this list and returns the index, which the when in fromJson uses to
   * choose the target local; the underscore keys map to id, type and version, and captured_at maps
   * to capturedAt.
   */
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("_id", "_type", "_version",
      "caption", "duration", "distance", "captured_at", "formats")

  @JvmField
  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  /**
   * A separate nullSafe string adapter is kept for caption, because the shared stringAdapter is
   * nonNull and would reject a JSON null.
   */
  @JvmField
  val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java).nullSafe()

  @JvmField
  val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java).nonNull()

  /**
   * nonNull list adapter: formats must be a JSON array, possibly empty; a JSON null fails while
   * reading.
   */
  @JvmField
  val listOfFormatAdapter: JsonAdapter<List<AggregationResponse.Format>> =
      moshi.adapter<List<AggregationResponse.Format>>(Types.newParameterizedType(List::class.java,
      AggregationResponse.Format::class.java)).nonNull()

  override fun fromJson(reader: JsonReader): AggregationResponse.Related.Item {
    var id: String? = null
    var type: String? = null
    var version: String? = null
    var caption: String? = null
    var duration: Long? = null
    var distance: Long? = null
    var capturedAt: Long? = null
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
        // caption is the only optional property: an absent key, a JSON null and a string all
        // succeed, and the first two leave it null.
        3 -> caption = nullableStringAdapter.fromJson(reader)
        // duration, distance and captured_at share one nonNull Long adapter, so all three must be
        // present as JSON numbers that fit in a Long. The message names the Kotlin property, for
        // example capturedAt rather than captured_at.
        4 -> duration = longAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'duration' was null at ${reader.path}")
        5 -> distance = longAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'distance' was null at ${reader.path}")
        6 -> capturedAt = longAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'capturedAt' was null at ${reader.path}")
        7 -> formats = listOfFormatAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'formats' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required values are checked in parameter order, so the first missing one in the sequence id,
    // type, version, duration, distance, capturedAt, formats is the one reported. For example, an
    // object that has every key except _version and distance fails on version.
    return AggregationResponse.Related.Item(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
        version = version ?: throw JsonDataException(
            "Required property 'version' missing at ${reader.path}"),
        caption = caption,
        duration = duration ?: throw JsonDataException(
            "Required property 'duration' missing at ${reader.path}"),
        distance = distance ?: throw JsonDataException(
            "Required property 'distance' missing at ${reader.path}"),
        capturedAt = capturedAt ?: throw JsonDataException(
            "Required property 'capturedAt' missing at ${reader.path}"),
        formats = formats ?: throw JsonDataException(
            "Required property 'formats' missing at ${reader.path}")
    )
  }

  /**
   * A null Item throws a NullPointerException rather than writing JSON null. A null caption is
   * written via the nullSafe adapter as a null value instead of being rejected.
   */
  override fun toJson(writer: JsonWriter, value: AggregationResponse.Related.Item?) {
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
    writer.name("duration")
    longAdapter.toJson(writer, value.duration)
    writer.name("distance")
    longAdapter.toJson(writer, value.distance)
    writer.name("captured_at")
    longAdapter.toJson(writer, value.capturedAt)
    writer.name("formats")
    listOfFormatAdapter.toJson(writer, value.formats)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AggregationResponse.Related.Item)"
}
