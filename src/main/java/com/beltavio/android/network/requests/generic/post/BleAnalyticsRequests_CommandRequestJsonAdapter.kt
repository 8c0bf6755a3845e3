/*
 * Converts BleAnalyticsRequests.CommandRequest to and from a JSON object with a required string
 * "mobile_id" and a required nested object "data". The nested object is handed to the adapter that
 * the Moshi instance resolves for CommandRequest.Data, so that adapter decides its fields and
 * rules. fromJson reads the keys in any order and skips unknown ones. toJson writes mobile_id
 * first and then data.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BleAnalyticsRequests_CommandRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BleAnalyticsRequests.CommandRequest>() {
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("mobile_id", "data")

  @JvmField
  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  /**
   * The Data adapter is looked up once, at construction, so the Moshi instance must already be
   * able to supply one. nonNull() makes a JSON null for data fail.
   */
  @JvmField
  val dataAdapter: JsonAdapter<BleAnalyticsRequests.CommandRequest.Data> =
      moshi.adapter(BleAnalyticsRequests.CommandRequest.Data::class.java).nonNull()

  override fun fromJson(reader: JsonReader): BleAnalyticsRequests.CommandRequest {
    var mobileId: String? = null
    var data: BleAnalyticsRequests.CommandRequest.Data? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          mobileId = stringAdapter.fromJson(reader) ?:
          throw JsonDataException("Non-null value 'mobileId' was null at ${reader.path}")
        }
        1 -> {
          // The reader is positioned at the value of "data", so the nested adapter consumes the
          // whole object before the loop moves on to the next key.
          data = dataAdapter.fromJson(reader) ?:
          throw JsonDataException("Non-null value 'data' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BleAnalyticsRequests.CommandRequest(
        mobileId = mobileId ?: throw JsonDataException("Required property 'mobileId' missing at ${reader.path}"),
        data = data ?: throw JsonDataException("Required property 'data' missing at ${reader.path}"),
    )
  }

  override fun toJson(writer: JsonWriter, value: BleAnalyticsRequests.CommandRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("mobile_id")
    stringAdapter.toJson(writer, value.mobileId)

    writer.name("data")
    dataAdapter.toJson(writer, value.data)

    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("BleAnalyticsRequests.CommandRequest").append(')')
  }
}
