/*
 * Converts between TokenResponse and JSON objects, using one shared non-null String delegate for
 * both fields. fromJson accepts names in any order and skips unknown ones. It throws
 * JsonDataException on a null value, or on a missing key once the object closes. toJson writes
 * access_token and then user_id, and refuses a null response.
 */
package com.beltavio.android.network.responses.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class TokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TokenResponse>() {
  /**
   * access_token is index 0 and user_id is index 1; reordering this list would swap which field
   * each branch fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("access_token", "user_id")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): TokenResponse {
    var token: String? = null
    var userId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again and overwrites the earlier value, so the last occurrence
      // wins.
      when (reader.selectName(options)) {
        0 -> {
          token = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'token' was null at ${reader.path}")
        }
        1 -> {
          userId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'userId' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"access_token":"a"} reaches this point with userId still null and fails with
    // the reader path.
    return TokenResponse(
        token = token ?: throw JsonDataException("Required property 'token' missing at ${reader.path}"),
        userId = userId ?: throw JsonDataException("Required property 'userId' missing at ${reader.path}")
        )
  }

  public override fun toJson(writer: JsonWriter, value: TokenResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("access_token")
    stringAdapter.toJson(writer, value.token)
    writer.name("user_id")
    stringAdapter.toJson(writer, value.userId)
    writer.endObject()
  }

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("TokenResponse").append(')')
    }
}
