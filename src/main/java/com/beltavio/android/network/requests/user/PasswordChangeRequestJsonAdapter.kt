/*
 * Reads and writes PasswordChangeRequest as a JSON object with four required string fields whose
 * wire names differ from the property names. Reading matches each name by index against a fixed
 * option list, keeps its value and skips unknown pairs. Once the object ends, each field is
 * checked for presence in declaration order, so the first missing one is the one reported. Writing
 * emits all four names in a fixed order.
 */
package com.beltavio.android.network.requests.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PasswordChangeRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PasswordChangeRequest>() {
  /**
   * The order matters: selectName returns a position in this list, so 0 is "_version", 1 is
   * "_type", 2 is "pwd_old" and 3 is "pwd", matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("_version", "_type", "pwd_old",
      "pwd")

  /**
   * A single non-null string adapter serves all four fields, so a JSON null in any of them is
   * rejected.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  override fun fromJson(reader: JsonReader): PasswordChangeRequest {
    var version: String? = null
    var type: String? = null
    var currentPassword: String? = null
    var newPassword: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value for that field, so the last one wins.
      when (reader.selectName(options)) {
        0 -> version = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'version' was null at ${reader.path}")
        1 -> type = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'type' was null at ${reader.path}")
        // Error messages use the Kotlin property names, for example 'currentPassword', not the
        // wire name 'pwd_old'.
        2 -> currentPassword = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'currentPassword' was null at ${reader.path}")
        3 -> newPassword = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'newPassword' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Given {"_type":"user"} alone, this first check fails on version, even though three fields
    // are missing.
    if (version == null) {
      throw JsonDataException("Required property 'version' missing at ${reader.path}")
    }
    if (type == null) {
      throw JsonDataException("Required property 'type' missing at ${reader.path}")
    }
    if (currentPassword == null) {
      throw JsonDataException("Required property 'currentPassword' missing at ${reader.path}")
    }
    if (newPassword == null) {
      throw JsonDataException("Required property 'newPassword' missing at ${reader.path}")
    }
    return PasswordChangeRequest(
        version = version,
        type = type,
        currentPassword = currentPassword,
        newPassword = newPassword
    )
  }

  override fun toJson(writer: JsonWriter, value: PasswordChangeRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are written in the order _version, _type, pwd_old, pwd, whatever order they were read
    // in.
    writer.beginObject()
    writer.name("_version")
    stringAdapter.toJson(writer, value.version)
    writer.name("_type")
    stringAdapter.toJson(writer, value.type)
    writer.name("pwd_old")
    stringAdapter.toJson(writer, value.currentPassword)
    writer.name("pwd")
    stringAdapter.toJson(writer, value.newPassword)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(PasswordChangeRequest)"
}
