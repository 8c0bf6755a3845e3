/*
 * Converts ConnectRequest.BleConnectionMetric to and from a JSON object whose three properties are
 * all optional: a connect time in milliseconds, a success flag and a list of BleError values.
 * Because nothing is required, fromJson never throws for absent or null keys. An empty object {}
 * yields a metric with all three properties null.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class BleAnalyticsRequests_ConnectRequest_BleConnectionMetricJsonAdapter (
  moshi: Moshi
) : JsonAdapter<BleAnalyticsRequests.ConnectRequest.BleConnectionMetric>() {
  private val options: JsonReader.Options = JsonReader.Options.of("time_to_connect_ms",
      "connection_successful", "connection_error")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java).nullSafe()

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.java).nullSafe()

  /**
   * Types.newParameterizedType asks Moshi for an adapter of List<BleError>, so each array element
   * is read by the BleError adapter; nullSafe lets the whole list be a JSON null.
   */
  private val nullableListOfBleErrorAdapter: JsonAdapter<List<BleAnalyticsRequests.BleError>?> =
      moshi.adapter<List<BleAnalyticsRequests.BleError>>(Types.newParameterizedType(List::class.java,
          BleAnalyticsRequests.BleError::class.java)).nullSafe()

  override fun toString(): String =
      "GeneratedJsonAdapter(BleAnalyticsRequests.ConnectRequest.BleConnectionMetric)"

  override fun fromJson(reader: JsonReader):
      BleAnalyticsRequests.ConnectRequest.BleConnectionMetric {
    // The local names differ from both the JSON keys and the constructor parameters:
    // time_to_connect_ms becomes timeToConnect and connection_successful becomes connectionResult.
    var timeToConnectInMs: Long? = null
    var connectionResult: Boolean? = null
    var connectionError: List<BleAnalyticsRequests.BleError>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> timeToConnectInMs = nullableLongAdapter.fromJson(reader)
        // A JSON null and an absent key both leave these locals null, so the two cases cannot be
        // told apart after parsing.
        1 -> connectionResult = nullableBooleanAdapter.fromJson(reader)
        2 -> connectionError = nullableListOfBleErrorAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BleAnalyticsRequests.ConnectRequest.BleConnectionMetric(
        timeToConnect = timeToConnectInMs,
        connectionResult = connectionResult,
        connectionError = connectionError
        )
  }

  override fun toJson(writer: JsonWriter,
      value: BleAnalyticsRequests.ConnectRequest.BleConnectionMetric?) {
    // A top-level null throws; wrap this adapter with nullSafe to allow it.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null properties are written as JSON null through the nullSafe adapters; whether the key
    // itself appears depends on the writer's serializeNulls setting.
    writer.name("time_to_connect_ms")
    nullableLongAdapter.toJson(writer, value.timeToConnect)
    writer.name("connection_successful")
    nullableBooleanAdapter.toJson(writer, value.connectionResult)
    writer.name("connection_error")
    nullableListOfBleErrorAdapter.toJson(writer, value.connectionError)
    writer.endObject()
  }
}
