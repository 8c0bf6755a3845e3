/*
 * Converts LoginBeltavioRequest to and from a JSON object with the keys grant_type, platform_token
 * and platform_email. It reads those keys in any order and writes them in a fixed order. Both
 * directions share one non-null string adapter, so a JSON null for any of the three keys fails
 * instead of becoming a Kotlin null.
 */
package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class LoginBeltavioRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoginBeltavioRequest>() {
  /**
   * selectName returns a position in this list, and the branches in fromJson match those positions
   * as 0, 1 and 2, so reordering the list means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("grant_type", "platform_token",
      "platform_email")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java).nonNull()

  override fun fromJson(reader: JsonReader): LoginBeltavioRequest {
    var grantType: String? = null
    var platformToken: String? = null
    var platformEmail: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. Any name not in options gives -1 and is
      // skipped along with its value, even a nested object, so extra fields do not break parsing.
      when (reader.selectName(options)) {
        0 -> grantType = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'grantType' was null at ${reader.path}")
        1 -> platformToken = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'platformToken' was null at ${reader.path}")
        2 -> platformEmail = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'platformEmail' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // platform_token and platform_email are required. grant_type is not, so the request is built
    // without it first to pick up the constructor's default.
    var result = LoginBeltavioRequest(
        platformToken = platformToken ?: throw JsonDataException(
            "Required property 'platformToken' missing at ${reader.path}"),
        platformEmail = platformEmail ?: throw JsonDataException(
            "Required property 'platformEmail' missing at ${reader.path}")
    )
    // If grant_type was absent, the copy keeps that default; otherwise the parsed value replaces
    // it.
    result = result.copy(grantType = grantType ?: result.grantType)
    return result
  }

  override fun toJson(writer: JsonWriter, value: LoginBeltavioRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("grant_type")
    stringAdapter.toJson(writer, value.grantType)
    writer.name("platform_token")
    stringAdapter.toJson(writer, value.platformToken)
    writer.name("platform_email")
    stringAdapter.toJson(writer, value.platformEmail)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("LoginBeltavioRequest").append(')') }
}
