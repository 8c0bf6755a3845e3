/*
 * Converts ConnectRequest to and from a JSON object with a string mobile_id and a nested data
 * object, both required. The nested object is handled by the adapter Moshi returns for
 * ConnectRequest.Data. This class itself handles key matching, skipping unknown keys and the
 * presence checks.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class BleAnalyticsRequests_ConnectRequestJsonAdapter (
  moshi: Moshi
) : JsonAdapter<BleAnalyticsRequests.ConnectRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mobile_id", "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  private val dataAdapter: JsonAdapter<BleAnalyticsRequests.ConnectRequest.Data> =
      moshi.adapter(BleAnalyticsRequests.ConnectRequest.Data::class.java).nonNull()

  override fun toString(): String =
      "GeneratedJsonAdapter(BleAnalyticsRequests.ConnectRequest)"

  override fun fromJson(reader: JsonReader): BleAnalyticsRequests.ConnectRequest {
    var mobileId: String? = null
    var data: BleAnalyticsRequests.ConnectRequest.Data? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for mobile_id or data throws at once with the property name; a missing
        // key is caught only after endObject.
        0 -> mobileId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'mobileId' was null at ${reader.path}")
        1 -> data = dataAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'data' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Presence checks run only after the whole object, including any skipped keys, has been
    // consumed.
    reader.endObject()
    return BleAnalyticsRequests.ConnectRequest(
        mobileId = mobileId ?: throw JsonDataException(
            "Required property 'mobileId' missing at ${reader.path}"),
        data = data ?: throw JsonDataException("Required property 'data' missing at ${reader.path}")
        )
  }

  /**
   * Writes mobile_id then data; a null value throws rather than writing a JSON null.
   */
  override fun toJson(writer: JsonWriter, value: BleAnalyticsRequests.ConnectRequest?) {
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
}
