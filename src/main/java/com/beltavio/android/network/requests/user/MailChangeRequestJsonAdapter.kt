/*
 * Reads and writes MailChangeRequest as a JSON object with one required, non-null "email" field.
 * Reading stores the value for the known name and skips any other pair, then checks for presence
 * once the object has ended. Writing emits the one name and its string value.
 */
package com.beltavio.android.network.requests.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MailChangeRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MailChangeRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email")

  /**
   * nonNull makes this adapter reject a JSON null for "email" rather than return it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  override fun fromJson(reader: JsonReader): MailChangeRequest {
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated "email" key overwrites the earlier one, so the last value wins.
        0 -> email = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'email' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {} or an object with only unknown names gets here with email unset and fails as missing.
    if (email == null) {
      throw JsonDataException("Required property 'email' missing at ${reader.path}")
    }
    return MailChangeRequest(
        email = email

    )
  }

  override fun toJson(writer: JsonWriter, value: MailChangeRequest?) {
    // Only a non-null request can be written; the field itself is never null by its type.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(MailChangeRequest)"
}
