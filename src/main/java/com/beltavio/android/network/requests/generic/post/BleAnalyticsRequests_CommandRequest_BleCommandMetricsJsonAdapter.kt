/*
 * Converts a BleCommandMetrics value to and from a JSON object with five snake_case keys. Each
 * property is handed to a per-type adapter that the Moshi instance supplies at construction.
 * Reading matches keys against a prebuilt options table and collects values into locals. The
 * object is built only after the closing brace, so required fields are checked at the end. Writing
 * always emits the keys in one fixed order.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class BleAnalyticsRequests_CommandRequest_BleCommandMetricsJsonAdapter (
  moshi: Moshi
) : JsonAdapter<BleAnalyticsRequests.CommandRequest.BleCommandMetrics>() {
  /**
   * The positions in this list are the indices selectName returns, so reordering it requires
   * reordering the when branches in fromJson to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "value", "command_successful",
      "command_error", "time_to_execute_in_ms")

  /**
   * The nonNull adapters reject a JSON null, while the nullSafe ones below turn a JSON null into a
   * Kotlin null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java).nullSafe()

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

  private val nullableBleErrorAdapter: JsonAdapter<BleAnalyticsRequests.BleError?> =
      moshi.adapter(BleAnalyticsRequests.BleError::class.java).nullSafe()

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java).nullSafe()

  override fun toString(): String =
      "GeneratedJsonAdapter(BleAnalyticsRequests.CommandRequest.BleCommandMetrics)"

  override fun fromJson(reader: JsonReader): BleAnalyticsRequests.CommandRequest.BleCommandMetrics
      {
    var type: String? = null
    var value_: String? = null
    var commandSuccessful: Boolean? = null
    var commandError: BleAnalyticsRequests.BleError? = null
    var timeToExecuteInMs: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys are handled as they arrive, in any order, and a repeated key overwrites the earlier
      // value; for example {"type":"x","type":"y"} yields type "y".
      when (reader.selectName(options)) {
        // The type and command_successful keys fail in two ways: an explicit null throws here,
        // while an absent key throws in the constructor call below.
        0 -> type = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'type' was null at ${reader.path}")
        1 -> value_ = nullableStringAdapter.fromJson(reader)
        2 -> commandSuccessful = booleanAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'isSuccessful' was null at ${reader.path}")
        3 -> commandError = nullableBleErrorAdapter.fromJson(reader)
        4 -> timeToExecuteInMs = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys that never appeared leave value, commandError and executionTime null, while a missing
    // type or isSuccessful throws. The key command_successful is stored as isSuccessful and
    // time_to_execute_in_ms as executionTime.
    return BleAnalyticsRequests.CommandRequest.BleCommandMetrics(
        type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
        value = value_,
        isSuccessful = commandSuccessful ?:
            throw JsonDataException("Required property 'isSuccessful' missing at ${reader.path}"),
        commandError = commandError,
        executionTime = timeToExecuteInMs)
  }

  override fun toJson(writer: JsonWriter, value:
      BleAnalyticsRequests.CommandRequest.BleCommandMetrics?) {
    // A null top-level value throws; callers who need to write null must wrap this adapter with
    // nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("value")
    // Null optional fields go through nullSafe adapters, which write a JSON null; whether the key
    // itself appears depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value.value)
    writer.name("command_successful")
    booleanAdapter.toJson(writer, value.isSuccessful)
    writer.name("command_error")
    nullableBleErrorAdapter.toJson(writer, value.commandError)
    writer.name("time_to_execute_in_ms")
    nullableLongAdapter.toJson(writer, value.executionTime)
    writer.endObject()
  }
}
