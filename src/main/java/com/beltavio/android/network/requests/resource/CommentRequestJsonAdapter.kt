/*
 * Reads and writes CommentRequest as a JSON object with the string keys message and language.
 * fromJson collects both keys in any order, skips unknown keys and builds the request only after
 * the object closes. toJson writes both keys in a fixed order. One non-null string adapter, taken
 * from the Moshi instance at construction, serves both fields.
 */
package com.beltavio.android.network.requests.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress(
  names = ["LocalVariableName", "RedundantExplicitType", "LocalVariableType"]
)
public class CommentRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CommentRequest>() {
  /**
   * selectName returns 0 for message and 1 for language, which matches the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message", "language")

  /**
   * nonNull makes a JSON null throw, which the elvis checks below turn into a message that names
   * the field.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): CommentRequest {
    var message: String? = null
    var language: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null throws at once with the reader path. If a key is repeated, the last
          // value is kept.
          message = stringAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'message' was null at ${reader.path}")
        }
        1 -> {
          language = stringAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'language' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Input such as {"message": "hi"} passes the loop and then throws here because language is
    // missing.
    return CommentRequest(
        message = message
            ?: throw JsonDataException("Required property 'message' missing at ${reader.path}"),
        language = language
            ?: throw JsonDataException("Required property 'language' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: CommentRequest?) {
    // A null input throws, so a nullable CommentRequest needs this adapter wrapped with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("language")
    stringAdapter.toJson(writer, value.language)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(CommentRequest)"
}
