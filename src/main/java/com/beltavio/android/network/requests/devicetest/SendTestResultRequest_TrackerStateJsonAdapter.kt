/*
 * Converts SendTestResultRequest.TrackerState to and from a JSON object with a required string
 * "check" and an optional string "recheck". fromJson accepts the keys in any order and matches
 * them through options; toJson writes both keys in a fixed order. Both string adapters come from
 * the Moshi instance given to the constructor.
 */
package com.beltavio.android.network.requests.devicetest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SendTestResultRequest_TrackerStateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SendTestResultRequest.TrackerState>() {
  /**
   * Index order matters: "check" is 0 and "recheck" is 1, matching the branches of the when in
   * fromJson.
   */
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("check", "recheck")

  @JvmField
  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  @JvmField
  val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

  override fun fromJson(reader: JsonReader): SendTestResultRequest.TrackerState {
    var check: String? = null
    var recheck: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so {"check":"a","check":"b"} yields check
      // "b".
      when (reader.selectName(options)) {
        0 -> {
          check = stringAdapter.fromJson(reader) ?:
          throw JsonDataException("Non-null value 'check' was null at ${reader.path}")
        }
        1 -> recheck = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing check fails only here, after the whole object has been read, while a missing or
    // null recheck simply becomes null.
    return SendTestResultRequest.TrackerState(
        check = check ?: throw JsonDataException("Required property 'check' missing at ${reader.path}"),
        recheck = recheck,
    )
  }

  override fun toJson(writer: JsonWriter, value: SendTestResultRequest.TrackerState?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("check")
    stringAdapter.toJson(writer, value.check)

    writer.name("recheck")
    nullableStringAdapter.toJson(writer, value.recheck)

    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("SendTestResultRequest.TrackerState").append(')')
  }
}
