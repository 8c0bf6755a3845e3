/*
 * Converts between a JSON object with first_name and last_name keys and
 * PublicUserInfoResponse.Details using Moshi's streaming API. Parsing accepts extra keys and any
 * key order, but throws JsonDataException with the reader path when either name is missing.
 * Serializing writes both names in a fixed order.
 */
package com.beltavio.android.network.responses.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class PublicUserInfoResponse_DetailsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PublicUserInfoResponse.Details>() {
  /**
   * selectName returns 0 for first_name, 1 for last_name and -1 for any other key, and the when
   * below dispatches on that index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("first_name",
      "last_name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): PublicUserInfoResponse.Details {
    var firstName: String? = null
    var lastName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> firstName = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'firstName' was null at ${reader.path}")

        1 -> lastName = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'lastName' was null at ${reader.path}")

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Either name still being null here means its key never appeared, so the matching
    // missing-property error is thrown.
    return PublicUserInfoResponse.Details(
        firstName = firstName ?: throw JsonDataException(
            "Required property 'firstName' missing at ${reader.path}"),
        lastName = lastName ?: throw JsonDataException(
            "Required property 'lastName' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: PublicUserInfoResponse.Details?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("first_name")
    stringAdapter.toJson(writer, value.firstName)
    writer.name("last_name")
    stringAdapter.toJson(writer, value.lastName)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PublicUserInfoResponse.Details").append(')') }
}
