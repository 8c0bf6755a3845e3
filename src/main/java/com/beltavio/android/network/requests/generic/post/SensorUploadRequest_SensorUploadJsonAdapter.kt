/*
 * Reads and writes SensorUpload as a JSON object with the keys sensor_type, gmt_offset and
 * sensor_data. fromJson walks the object once and matches each key to an index in options, filling
 * nullable locals. After endObject it checks that all three keys were seen. toJson writes the
 * three keys in a fixed order. The inner adapters are built once from the Moshi instance passed to
 * the constructor and are reused on every call.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.beltavio.android.network.requests.generic.post.SensorUploadRequest.SensorData
import com.beltavio.android.network.requests.generic.post.SensorUploadRequest.SensorUpload

class SensorUploadRequest_SensorUploadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SensorUpload>() {
  /**
   * The key order fixes the indices that selectName returns: 0 for sensor_type, 1 for gmt_offset,
   * 2 for sensor_data, and -1 for any other key.
   */
  val options: JsonReader.Options = JsonReader.Options.of("sensor_type", "gmt_offset",
      "sensor_data")

  /**
   * Because of nonNull, a JSON null for either integer field fails instead of producing null.
   */
  val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

  /**
   * The element type is passed as a parameterized type because List<SensorData> is erased at
   * runtime.
   */
  val listOfSensorDataAdapter: JsonAdapter<List<SensorData>> =
      moshi.adapter<List<SensorData>>(Types.newParameterizedType(List::class.java,
      SensorData::class.java)).nonNull()

  override fun fromJson(reader: JsonReader): SensorUpload {
    var sensorType: Int? = null
    var gmtOffset: Int? = null
    var includeBinaryData: List<SensorData>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> sensorType = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'sensorType' was null at ${reader.path}")

        1 -> gmtOffset = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'gmtOffset' was null at ${reader.path}")

        2 -> includeBinaryData = listOfSensorDataAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'includeBinaryData' was null at ${reader.path}")

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key is skipped together with its value, so extra fields do not stop
          // parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are caught only here, after the whole object has been read; for example, an
    // object holding only sensor_type fails on gmtOffset.
    return SensorUpload(
        sensorType = sensorType ?: throw JsonDataException("Required property 'sensorType' missing at ${reader.path}"),
        gmtOffset = gmtOffset ?: throw JsonDataException("Required property 'gmtOffset' missing at ${reader.path}"),
        includeBinaryData = includeBinaryData ?: throw JsonDataException("Required property 'includeBinaryData' missing at ${reader.path}")
    )
  }

  /**
   * A null upload fails, so writing a JSON null needs nullSafe() on this adapter.
   */
  override fun toJson(writer: JsonWriter, value: SensorUpload?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sensor_type")
    intAdapter.toJson(writer, value.sensorType)
    writer.name("gmt_offset")
    intAdapter.toJson(writer, value.gmtOffset)
    writer.name("sensor_data")
    listOfSensorDataAdapter.toJson(writer, value.includeBinaryData)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(SensorUploadRequest.SensorUpload)"
}
