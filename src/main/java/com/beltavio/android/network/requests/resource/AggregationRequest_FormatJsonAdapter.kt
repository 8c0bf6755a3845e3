/*
 * Converts AggregationRequest.Format to and from a JSON object whose keys width, height and exceed
 * map to the properties width, height and canExceed. fromJson stores each field in a nullable
 * local while it walks the object. It builds Format only after endObject, so a missing key is
 * reported once the whole object has been consumed. toJson writes all three keys in a fixed order.
 * Both directions use the non-null Int and Boolean adapters taken from the Moshi instance at
 * construction.
 */
package com.beltavio.android.network.requests.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.resource.AggregationRequest.Format

public class AggregationRequest_FormatJsonAdapter(moshi: Moshi) : JsonAdapter<Format>() {
  /**
   * selectName returns indices in this order: 0 width, 1 height, 2 exceed. Reordering the names
   * without changing the when branches would swap fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("width", "height", "exceed")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): Format {
    var width: Int? = null
    var height: Int? = null
    var canExceed: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. An explicit JSON null throws rather than
      // counting as absent, and the message names canExceed rather than exceed.
      when (reader.selectName(options)) {
        0 -> {
          width = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'width' was null at ${reader.path}")
        }
        1 -> {
          height = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'height' was null at ${reader.path}")
        }
        2 -> {
          canExceed = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'canExceed' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Format(
        width = width ?: throw JsonDataException("Required property 'width' missing at ${reader.path}"),
        height = height ?: throw JsonDataException("Required property 'height' missing at ${reader.path}"),
        canExceed = canExceed ?: throw JsonDataException("Required property 'canExceed' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: Format?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("width")
    intAdapter.toJson(writer, value.width)
    writer.name("height")
    intAdapter.toJson(writer, value.height)
    writer.name("exceed")
    booleanAdapter.toJson(writer, value.canExceed)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AggregationRequest.Format").append(')') }
}
