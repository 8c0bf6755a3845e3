/*
 * Converts between a JSON object with first_name and last_name keys and GraphUserResponse.Details
 * using Moshi's streaming reader and writer. fromJson matches each key against a fixed option
 * table, skips unknown keys and requires both names to be present, while toJson always writes the
 * two keys in the same order.
 */
package com.beltavio.android.network.responses.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class GraphUserResponse_DetailsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GraphUserResponse.Details>() {
  /**
   * The order of these names must match the branches of the when below, because selectName returns
   * each name's index: first_name gives 0, last_name gives 1, and any other key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("first_name",
      "last_name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): GraphUserResponse.Details {
    var firstName: String? = null
    var lastName: String? = null
    reader.beginObject()
    // If a key repeats, the later value overwrites the earlier one; for an empty object both
    // fields stay null, so building the result below throws.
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
    return GraphUserResponse.Details(
        firstName = firstName ?: throw JsonDataException(
            "Required property 'firstName' missing at ${reader.path}"),
        lastName = lastName ?: throw JsonDataException(
            "Required property 'lastName' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: GraphUserResponse.Details?) {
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
      append("GeneratedJsonAdapter(").append("GraphUserResponse.Details").append(')') }
}
