/*
 * Converts ReferFriendRequest to and from JSON by hand with Moshi's streaming reader and writer.
 * Reading matches each key against a prebuilt options table and fills local variables. It skips
 * unknown keys and builds the object only after the closing brace. It fails when email is null or
 * absent, while a missing name simply stays null. Writing always emits both keys, writing name as
 * JSON null when unset.
 */
package com.beltavio.android.network.requests.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ReferFriendRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<ReferFriendRequest>() {
  /**
   * The index order here sets the 0 and 1 branches in fromJson, so reordering these names would
   * swap the fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("invitee_email", "invitee_name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  /**
   * nullSafe lets a JSON null for the name pass through as a Kotlin null instead of failing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java).nullSafe()

  override fun fromJson(reader: JsonReader): ReferFriendRequest {
    var email: String? = null
    var name: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
                0 -> {
                    // email
                    email = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'email' was null at ${reader.path}")
                }
                // name
        1 -> name = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ReferFriendRequest(
        email = email ?: throw JsonDataException("Required property 'email' missing at ${reader.path}"),
        name = name
    )
  }

  override fun toJson(writer: JsonWriter, value: ReferFriendRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("invitee_email")
    stringAdapter.toJson(writer, value.email)
    writer.name("invitee_name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ReferFriendRequest").append(')')
    }
}
