/*
 * Moshi adapter mapping SendPushTokenWithAccountRequest to a JSON object in which userId travels
 * under the _id key. The required _id and push_token go through a non-null String adapter that
 * rejects JSON null, while language and mobile_id use a null-safe adapter. fromJson accepts keys
 * in any order, then checks the two required fields after endObject. toJson always emits all four
 * keys in declaration order.
 */
package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SendPushTokenWithAccountRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SendPushTokenWithAccountRequest>() {
  /**
   * The position in this list is what selectName returns: _id is 0, push_token 1, language 2 and
   * mobile_id 3, while unknown keys give -1.
   */
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("_id", "push_token", "language",
      "mobile_id")

  @JvmField
  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  @JvmField
  val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

  public override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("SendPushTokenWithAccountRequest").append(')') }

  public override fun fromJson(reader: JsonReader): SendPushTokenWithAccountRequest {
    var userId: String? = null
    var pushToken: String? = null
    var language: String? = null
    var mobileId: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> userId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'userId' was null at ${reader.path}")
        1 -> pushToken = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'pushToken' was null at ${reader.path}")
        2 -> language = nullableStringAdapter.fromJson(reader)
        // A JSON null for mobile_id is kept as null rather than rejected, unlike _id and
        // push_token.
        3 -> mobileId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SendPushTokenWithAccountRequest(
        userId = userId ?: throw JsonDataException("Required property 'userId' missing at ${reader.path}"),
        pushToken = pushToken ?: throw JsonDataException("Required property 'pushToken' missing at ${reader.path}"),
        language = language,
        mobileId = mobileId
    )
  }

  public override fun toJson(writer: JsonWriter, value: SendPushTokenWithAccountRequest?): Unit {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("_id")
    stringAdapter.toJson(writer, value.userId)
    writer.name("push_token")
    stringAdapter.toJson(writer, value.pushToken)
    writer.name("language")
    nullableStringAdapter.toJson(writer, value.language)
    writer.name("mobile_id")
    nullableStringAdapter.toJson(writer, value.mobileId)
    writer.endObject()
  }
}
