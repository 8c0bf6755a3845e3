/*
 * Converts a pet's nested details object, which holds only a name, to and from
 * PetResponse.Details. fromJson requires name to be present and non-null and skips any other key.
 * toJson writes just that one key.
 */
package com.beltavio.android.network.responses.pet

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class PetResponse_DetailsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PetResponse.Details>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java).nonNull()

  override fun fromJson(reader: JsonReader): PetResponse.Details {
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 only for "name"; every other key comes back as -1 and is skipped
      // together with its value. So {"name":"x","age":3} yields a Details whose name is x.
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'name' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object {} reaches this point with name still null and throws, quoting the reader's
    // path.
    return PetResponse.Details(
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: PetResponse.Details?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.endObject()
  }

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PetResponse.Details").append(')')
    }
}
