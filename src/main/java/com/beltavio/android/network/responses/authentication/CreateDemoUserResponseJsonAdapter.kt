/*
 * Converts between CreateDemoUserResponse and JSON objects in one streaming pass each way.
 * fromJson matches names against an options table and reads each value through a per-type delegate
 * into a nullable local. It skips unknown keys and constructs the result only after endObject,
 * once the three required fields are present. toJson writes the four keys in the same order as the
 * options table and refuses a null response.
 */
package com.beltavio.android.network.responses.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class CreateDemoUserResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CreateDemoUserResponse>() {
  /**
   * Positions here fix the branch numbers in fromJson, from user_id at 0 to access_token at 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "client_id",
      "expires_at", "access_token")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()
  /**
   * Unlike the nonNull delegates, nullSafe lets client_id be read and written as JSON null instead
   * of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java).nullSafe()
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): CreateDemoUserResponse {
    var userId: String? = null
    var clientId: String? = null
    var expiresAt: Long? = null
    var accessToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          userId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'userId' was null at ${reader.path}")
        }
        // There is no null check here: a JSON null and a missing key both leave clientId null, and
        // the constructor accepts that.
        1 -> {
          clientId = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          expiresAt = longAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'expiresAt' was null at ${reader.path}")
        }
        3 -> {
          accessToken = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'accessToken' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // clientId passes through as read. The other three throw if never seen; for example, an object
    // with only user_id and access_token fails on expiresAt.
    return CreateDemoUserResponse(
        userId =
        userId ?: throw JsonDataException("Required property 'userId' missing at ${reader.path}"),
        clientId = clientId,
        expiresAt =
        expiresAt ?: throw JsonDataException("Required property 'expiresAt' missing at ${reader.path}"),
        accessToken =
        accessToken ?: throw JsonDataException("Required property 'accessToken' missing at ${reader.path}")
        )
  }

  public override fun toJson(writer: JsonWriter, value: CreateDemoUserResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_id")
    stringAdapter.toJson(writer, value.userId)
    writer.name("client_id")
    nullableStringAdapter.toJson(writer, value.clientId)
    writer.name("expires_at")
    longAdapter.toJson(writer, value.expiresAt)
    writer.name("access_token")
    stringAdapter.toJson(writer, value.accessToken)
    writer.endObject()
  }

  public override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("CreateDemoUserResponse").append(')')
    }
}
