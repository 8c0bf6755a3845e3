/*
 * Converts BleAnalyticsRequests.Application to and from a JSON object with three required string
 * fields. It maps the JSON keys client_id, identifier and version to clientId, identifier and
 * version. All three fields share one non-null string adapter taken from the Moshi instance.
 * fromJson accepts the keys in any order and ignores unknown ones, and toJson writes them in a
 * fixed order.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BleAnalyticsRequests_ApplicationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BleAnalyticsRequests.Application>() {
  /**
   * Positions 0, 1 and 2 here are the branch numbers in fromJson, so reordering this list without
   * changing the when would put values into the wrong fields.
   */
  @JvmField
  val options: JsonReader.Options =
      JsonReader.Options.of("client_id", "identifier", "version")

  @JvmField
  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  override fun fromJson(reader: JsonReader): BleAnalyticsRequests.Application {
    var clientId: String? = null
    var identifier: String? = null
    var version: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A JSON null for any of the three fields is rejected as soon as it is read, before the
      // object is finished.
      when (reader.selectName(options)) {
        0 -> {
          clientId = stringAdapter.fromJson(reader) ?:
          throw JsonDataException("Non-null value 'clientId' was null at ${reader.path}")
        }
        1 -> {
          identifier = stringAdapter.fromJson(reader) ?:
          throw JsonDataException("Non-null value 'identifier' was null at ${reader.path}")
        }
        2 -> {
          version = stringAdapter.fromJson(reader) ?:
          throw JsonDataException("Non-null value 'version' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The fields are checked in order, so when two keys are missing the error names the first one,
    // for example clientId before version.
    return BleAnalyticsRequests.Application(
        clientId = clientId ?: throw JsonDataException("Required property 'clientId' missing at ${reader.path}"),
        identifier = identifier ?: throw JsonDataException("Required property 'identifier' missing at ${reader.path}"),
        version = version ?: throw JsonDataException("Required property 'version' missing at ${reader.path}"),
    )
  }

  override fun toJson(writer: JsonWriter, value: BleAnalyticsRequests.Application?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("client_id")
    stringAdapter.toJson(writer, value.clientId)

    writer.name("identifier")
    stringAdapter.toJson(writer, value.identifier)

    writer.name("version")
    stringAdapter.toJson(writer, value.version)

    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("BleAnalyticsRequests.Application").append(')')
  }
}
