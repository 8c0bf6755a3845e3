/*
 * Reads and writes StartLiveTrackingTestRequest as a JSON object with a single required string
 * under "test_id". fromJson skips every other key, so extra fields in the input are ignored.
 * toJson always writes exactly that one key.
 */
package com.beltavio.android.network.requests.devicetest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StartLiveTrackingTestRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StartLiveTrackingTestRequest>() {
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("test_id")

  @JvmField
  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  override fun fromJson(reader: JsonReader): StartLiveTrackingTestRequest {
    var testId: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for "test_id" and -1 for any name not in options. Unknown names and
      // their values, nested objects included, are skipped whole.
      when (reader.selectName(options)) {
        0 -> {
          testId = stringAdapter.fromJson(reader) ?:
          throw JsonDataException("Non-null value 'testId' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return StartLiveTrackingTestRequest(
        testId = testId ?: throw JsonDataException("Required property 'testId' missing at ${reader.path}")
    )
  }

  /**
   * Passing null throws a NullPointerException, so callers that may hold null must wrap this
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: StartLiveTrackingTestRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("test_id")
    stringAdapter.toJson(writer, value.testId)

    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("StartLiveTrackingTestRequest").append(')')
  }
}
