/*
 * Reads and writes CommunicationLanguageRequest as a JSON object whose single "language" field
 * must be present and non-null. Reading loops over the object's names, stores the value for the
 * known name and skips all others. Only after endObject does it check that the field was seen, so
 * unknown pairs never cause a failure.
 */
package com.beltavio.android.network.requests.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CommunicationLanguageRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CommunicationLanguageRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("language")

  /**
   * nonNull makes this adapter reject a JSON null for the field instead of returning it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  override fun fromJson(reader: JsonReader): CommunicationLanguageRequest {
    var language: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated "language" key overwrites the earlier value, so the last one wins.
        0 -> language = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'language' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing field is checked apart from a null one: {} reaches here with language still null
    // and fails with the "missing" message and the current path.
    if (language == null) {
      throw JsonDataException("Required property 'language' missing at ${reader.path}")
    }
    return CommunicationLanguageRequest(
        language = language
    )
  }

  override fun toJson(writer: JsonWriter, value: CommunicationLanguageRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The single name is written with the non-null adapter, so the output always carries a string
    // value.
    writer.beginObject()
    writer.name("language")
    stringAdapter.toJson(writer, value.language)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(CommunicationLanguageRequest)"
}
