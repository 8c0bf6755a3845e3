/*
 * Reads and writes SendLivePositionRequest as a JSON object with the keys latitude, longitude and
 * timestamp, all of them required. fromJson gathers each key into a nullable local, skips unknown
 * keys and builds the request after the object closes. toJson writes the three keys in a fixed
 * order. Two non-null adapters from the Moshi instance handle the numbers: one for Float, shared
 * by both coordinates, and one for Long.
 */
package com.beltavio.android.network.requests.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress(
  names = ["LocalVariableName", "RedundantExplicitType", "LocalVariableType"]
)
public class SendLivePositionRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<SendLivePositionRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude",
      "timestamp")

  /**
   * nonNull makes a JSON null throw a JsonDataException instead of giving null.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java).nonNull()

  /**
   * Timestamps are read as whole numbers, so a fractional value such as 1.5 is rejected.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): SendLivePositionRequest {
    var latitude: Float? = null
    var longitude: Float? = null
    var timestamp: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          latitude = floatAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'latitude' was null at ${reader.path}")
        }
        1 -> {
          longitude = floatAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'longitude' was null at ${reader.path}")
        }
        2 -> {
          timestamp = longAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'timestamp' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked in the order latitude, longitude, timestamp, so an empty object
    // reports latitude first.
    return SendLivePositionRequest(
        latitude = latitude
            ?: throw JsonDataException("Required property 'latitude' missing at ${reader.path}"),
        longitude = longitude
            ?: throw JsonDataException("Required property 'longitude' missing at ${reader.path}"),
        timestamp = timestamp
            ?: throw JsonDataException("Required property 'timestamp' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: SendLivePositionRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order that options lists them.
    writer.beginObject()
    writer.name("latitude")
    floatAdapter.toJson(writer, value.latitude)
    writer.name("longitude")
    floatAdapter.toJson(writer, value.longitude)
    writer.name("timestamp")
    longAdapter.toJson(writer, value.timestamp)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(SendLivePositionRequest)"
}
