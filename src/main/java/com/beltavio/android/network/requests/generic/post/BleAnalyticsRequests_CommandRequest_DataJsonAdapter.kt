/*
 * Converts CommandRequest.Data to and from a JSON object holding four nested objects: application,
 * ble_command_metrics, mobile and device. Each nested value is read and written by an adapter that
 * the Moshi instance supplies at construction. This class handles only the outer braces, key
 * matching and presence checks. All four parts are mandatory in both directions.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class BleAnalyticsRequests_CommandRequest_DataJsonAdapter (
  moshi: Moshi
) : JsonAdapter<BleAnalyticsRequests.CommandRequest.Data>() {
  /**
   * Indices 0 to 3 in this list line up with the branches in fromJson, so the two must change
   * together.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("application", "ble_command_metrics", "mobile", "device")

  private val applicationAdapter: JsonAdapter<BleAnalyticsRequests.Application> =
      moshi.adapter(BleAnalyticsRequests.Application::class.java).nonNull()

  /**
   * This adapter is looked up by class from Moshi, so whichever adapter Moshi has registered for
   * BleCommandMetrics handles the nested object, including its own required-field checks.
   */
  private val bleCommandMetricsAdapter:
      JsonAdapter<BleAnalyticsRequests.CommandRequest.BleCommandMetrics> =
          moshi.adapter(BleAnalyticsRequests.CommandRequest.BleCommandMetrics::class.java).nonNull()

  private val mobileAdapter: JsonAdapter<BleAnalyticsRequests.Mobile> =
      moshi.adapter(BleAnalyticsRequests.Mobile::class.java).nonNull()

  private val deviceAdapter: JsonAdapter<BleAnalyticsRequests.Device> =
      moshi.adapter(BleAnalyticsRequests.Device::class.java).nonNull()

  override fun toString(): String =
      "GeneratedJsonAdapter(BleAnalyticsRequests.CommandRequest.Data)"

  override fun fromJson(reader: JsonReader): BleAnalyticsRequests.CommandRequest.Data {
    var application: BleAnalyticsRequests.Application? = null
    var commandMetrics: BleAnalyticsRequests.CommandRequest.BleCommandMetrics? = null
    var mobile: BleAnalyticsRequests.Mobile? = null
    var device: BleAnalyticsRequests.Device? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys return -1 and are skipped, name and value, so extra fields in the payload are
      // tolerated; a repeated known key keeps its last value.
      when (reader.selectName(options)) {
        0 -> application = applicationAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'application' was null at ${reader.path}")
        // The JSON key ble_command_metrics is stored in the commandMetrics property, and error
        // messages name the property, not the key.
        1 -> commandMetrics = bleCommandMetricsAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'commandMetrics' was null at ${reader.path}")
        2 -> mobile = mobileAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'mobile' was null at ${reader.path}")
        3 -> device = deviceAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'device' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any field that never appeared is reported as missing here. Checks run in the order
    // application, commandMetrics, mobile, device, so the first absent one is named in the
    // exception.
    return BleAnalyticsRequests.CommandRequest.Data(
        application = application ?: throw JsonDataException(
            "Required property 'application' missing at ${reader.path}"),
        commandMetrics = commandMetrics ?: throw JsonDataException(
            "Required property 'commandMetrics' missing at ${reader.path}"),
        mobile = mobile ?: throw JsonDataException("Required property 'mobile' missing at ${reader.path}"),
        device = device ?: throw JsonDataException("Required property 'device' missing at ${reader.path}")
        )
  }

  override fun toJson(writer: JsonWriter, value: BleAnalyticsRequests.CommandRequest.Data?) {
    // Passing null throws; writing a nullable Data needs the nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in this order, each through its nonNull adapter.
    writer.beginObject()
    writer.name("application")
    applicationAdapter.toJson(writer, value.application)
    writer.name("ble_command_metrics")
    bleCommandMetricsAdapter.toJson(writer, value.commandMetrics)
    writer.name("mobile")
    mobileAdapter.toJson(writer, value.mobile)
    writer.name("device")
    deviceAdapter.toJson(writer, value.device)
    writer.endObject()
  }
}
