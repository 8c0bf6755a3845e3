/*
 * Moshi adapter that reads and writes SensorData as a JSON object with two required integer
 * fields. fromJson accepts the fields in any order, matching names through options, and builds
 * SensorData only after the object ends. toJson always writes both fields in the same order.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.generic.post.SensorUploadRequest.SensorData

class SensorUploadRequest_SensorDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SensorData>() {
  /**
   * The index of each name here must match the branch numbers in fromJson: 0 timestamp, 1 data.
   */
  val options: JsonReader.Options = JsonReader.Options.of("timestamp", "data")

  /**
   * Because of nonNull, a JSON null fails inside this adapter instead of giving a null Int.
   */
  val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

  override fun fromJson(reader: JsonReader): SensorData {
    var timestamp: Int? = null
    var data: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the name's index in options, or -1 without consuming an unknown name,
      // which is why that branch skips the name before its value. A repeated name overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        0 -> timestamp = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'timestamp' was null at ${reader.path}")

        1 -> data = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'data' was null at ${reader.path}")

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing field fails only here, after the whole object is read;
    // {"timestamp":12,"data":3,"x":true} gives SensorData(12, 3).
    return SensorData(
        timestamp = timestamp ?: throw JsonDataException("Required property 'timestamp' missing at ${reader.path}"),
        data = data ?: throw JsonDataException("Required property 'data' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: SensorData?) {
    // A null value is rejected here, so a nullable SensorData has to go through nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("timestamp")
    intAdapter.toJson(writer, value.timestamp)
    writer.name("data")
    intAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(SensorUploadRequest.SensorData)"
}
