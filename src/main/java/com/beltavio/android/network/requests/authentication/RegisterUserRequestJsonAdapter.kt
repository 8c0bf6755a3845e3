/*
 * Reads and writes RegisterUserRequest as a JSON object with nine snake_case keys. Two string
 * adapters are shared. A non-null one handles the six required fields and rejects JSON null, while
 * a null-safe one lets null through for platform_email, all_terms_accepted and
 * subscribe_to_newsletter. fromJson collects values into nullable locals in any key order and
 * checks the required ones only after the object ends. toJson writes all nine keys in declaration
 * order.
 */
package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class RegisterUserRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RegisterUserRequest>() {
  /**
   * selectName returns a position in this list, and the branches in fromJson match those
   * positions, so reordering the list means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("platform_token",
      "platform_email", "first_name", "last_name", "locale", "language", "country",
      "all_terms_accepted", "subscribe_to_newsletter")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java).nonNull()

  /**
   * nullSafe lets null pass in both directions without reaching the underlying String adapter.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java).nullSafe()

  override fun fromJson(reader: JsonReader): RegisterUserRequest {
    var platformToken: String? = null
    var platformEmail: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var locale: String? = null
    var language: String? = null
    var country: String? = null
    var areTermsAccepted: String? = null
    var subscribeToNewsletter: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. Any name not in options gives -1 and is
      // skipped along with its value.
      when (reader.selectName(options)) {
        0 -> platformToken = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'platformToken' was null at ${reader.path}")
        // For the optional fields, a JSON null and an absent key both leave the local as null.
        1 -> platformEmail = nullableStringAdapter.fromJson(reader)
        2 -> firstName = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'firstName' was null at ${reader.path}")
        3 -> lastName = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'lastName' was null at ${reader.path}")
        4 -> locale = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'locale' was null at ${reader.path}")
        5 -> language = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'language' was null at ${reader.path}")
        6 -> country = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'country' was null at ${reader.path}")
        7 -> areTermsAccepted = nullableStringAdapter.fromJson(reader)
        8 -> subscribeToNewsletter = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only here. A missing key therefore fails with "missing", while
    // an explicit null has already failed in the loop with "was null". When several are missing,
    // the first one in this argument order is reported.
    return RegisterUserRequest(
        platformToken = platformToken ?: throw JsonDataException(
            "Required property 'platformToken' missing at ${reader.path}"),
        platformEmail = platformEmail,
        firstName = firstName ?: throw JsonDataException(
            "Required property 'firstName' missing at ${reader.path}"),
        lastName = lastName ?: throw JsonDataException(
            "Required property 'lastName' missing at ${reader.path}"),
        locale = locale ?: throw JsonDataException(
            "Required property 'locale' missing at ${reader.path}"),
        language = language ?: throw JsonDataException(
            "Required property 'language' missing at ${reader.path}"),
        country = country ?: throw JsonDataException(
            "Required property 'country' missing at ${reader.path}"),
        areTermsAccepted = areTermsAccepted,
        subscribeToNewsletter = subscribeToNewsletter
    )
  }

  override fun toJson(writer: JsonWriter, value: RegisterUserRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("platform_token")
    stringAdapter.toJson(writer, value.platformToken)
    writer.name("platform_email")
    // A null optional value goes through writer.nullValue(), so whether the key shows up as null
    // or is dropped depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value.platformEmail)
    writer.name("first_name")
    stringAdapter.toJson(writer, value.firstName)
    writer.name("last_name")
    stringAdapter.toJson(writer, value.lastName)
    writer.name("locale")
    stringAdapter.toJson(writer, value.locale)
    writer.name("language")
    stringAdapter.toJson(writer, value.language)
    writer.name("country")
    stringAdapter.toJson(writer, value.country)
    writer.name("all_terms_accepted")
    nullableStringAdapter.toJson(writer, value.areTermsAccepted)
    writer.name("subscribe_to_newsletter")
    nullableStringAdapter.toJson(writer, value.subscribeToNewsletter)
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("RegisterUserRequest").append(')') }
}
