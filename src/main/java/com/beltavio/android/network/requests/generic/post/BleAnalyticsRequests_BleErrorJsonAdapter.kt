/*
 * Converts BleAnalyticsRequests.BleError to and from a JSON object in which the key "name" carries
 * errorName and "detail" carries details. errorName is required and non-null, while details may be
 * absent or null. The Kotlin property names differ from the JSON keys, so the names in options and
 * the names written by toJson must stay in step.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BleAnalyticsRequests_BleErrorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BleAnalyticsRequests.BleError>() {
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("name", "detail")

  @JvmField
  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  @JvmField
  val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

  override fun fromJson(reader: JsonReader): BleAnalyticsRequests.BleError {
    var errorName: String? = null
    var details: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          errorName = stringAdapter.fromJson(reader) ?:
          throw JsonDataException("Non-null value 'errorName' was null at ${reader.path}")
        }
        // An absent key and an explicit null both leave details as null.
        1 -> details = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The error message uses the property name errorName, not the JSON key "name".
    return BleAnalyticsRequests.BleError(
        errorName = errorName ?: throw JsonDataException("Required property 'errorName' missing at ${reader.path}"),
        details = details,
    )
  }

  override fun toJson(writer: JsonWriter, value: BleAnalyticsRequests.BleError?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.errorName)

    writer.name("detail")
    // A null details is written through nullValue, and whether "detail" then appears in the output
    // depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value.details)

    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("BleAnalyticsRequests.BleError").append(')')
  }
}
