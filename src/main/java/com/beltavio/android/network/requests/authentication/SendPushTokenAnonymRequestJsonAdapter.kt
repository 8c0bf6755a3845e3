/*
 * Reads and writes SendPushTokenAnonymRequest as a JSON object with the keys mobile_id, push_token
 * and language. The two required fields share a non-null String adapter, while language uses a
 * null-safe one. fromJson collects each value into a local variable and checks the required ones
 * once the object closes. toJson writes all three keys in a fixed order.
 */
package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SendPushTokenAnonymRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SendPushTokenAnonymRequest>() {
  /**
   * The order of these names fixes the indices 0, 1 and 2 that fromJson matches on.
   */
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("mobile_id", "push_token",
      "language")

  @JvmField
  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  @JvmField
  val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

  public override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("SendPushTokenAnonymRequest").append(')') }

  public override fun fromJson(reader: JsonReader): SendPushTokenAnonymRequest {
    var mobileId: String? = null
    var pushToken: String? = null
    var language: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> mobileId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'mobileId' was null at ${reader.path}")
        1 -> pushToken = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'pushToken' was null at ${reader.path}")
        // language may be absent or JSON null, and both cases leave it null. A later duplicate key
        // replaces an earlier value.
        2 -> language = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including any nested objects or arrays, so parsing
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SendPushTokenAnonymRequest(
        mobileId = mobileId ?: throw JsonDataException("Required property 'mobileId' missing at ${reader.path}"),
        pushToken = pushToken ?: throw JsonDataException("Required property 'pushToken' missing at ${reader.path}"),
        language = language
    )
  }

  public override fun toJson(writer: JsonWriter, value: SendPushTokenAnonymRequest?): Unit {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("mobile_id")
    stringAdapter.toJson(writer, value.mobileId)
    writer.name("push_token")
    stringAdapter.toJson(writer, value.pushToken)
    writer.name("language")
    nullableStringAdapter.toJson(writer, value.language)
    writer.endObject()
  }
}
