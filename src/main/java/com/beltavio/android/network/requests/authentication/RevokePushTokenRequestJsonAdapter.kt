/*
 * Converts a RevokePushTokenRequest to and from a JSON object whose only key is mobile_id. Both
 * directions share one non-null String adapter built from the given Moshi. Reading matches each
 * key by its index in options, skips unknown keys, and builds the request only after the whole
 * object has been consumed.
 */
package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class RevokePushTokenRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RevokePushTokenRequest>() {
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("mobile_id")

  @JvmField
  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("RevokePushTokenRequest").append(')') }

  public override fun fromJson(reader: JsonReader): RevokePushTokenRequest {
    var mobileId: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Index 0 is mobile_id. A repeated key overwrites the earlier value, and an explicit JSON
        // null is rejected.
        0 -> mobileId = stringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'mobileId' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing mobile_id is caught only here, after the object is closed, so input such as {}
    // reaches this throw.
    return RevokePushTokenRequest(
        mobileId = mobileId ?: throw JsonDataException("Required property 'mobileId' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: RevokePushTokenRequest?): Unit {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("mobile_id")
    stringAdapter.toJson(writer, value.mobileId)
    writer.endObject()
  }
}
