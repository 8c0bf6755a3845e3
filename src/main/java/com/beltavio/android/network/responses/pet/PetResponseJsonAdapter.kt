/*
 * Reads and writes the JSON form of PetResponse using Moshi. fromJson collects the five keys into
 * nullable locals in any order. It hands the nested details object to the adapter Moshi resolves
 * for PetResponse.Details, and checks required fields only once the object has closed. Keys
 * missing from the name table are skipped. toJson writes every key in a fixed order.
 */
package com.beltavio.android.network.responses.pet

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class PetResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PetResponse>() {
  /**
   * Positions match the when branches below: "_id" is 0 and "read_only" is 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("_id", "_version", "_type",
      "details", "read_only")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java).nonNull()

  /**
   * Details parsing is delegated to the adapter Moshi resolves for PetResponse.Details. nullSafe
   * lets "details": null read as null without calling that adapter.
   */
  private val nullableDetailsAdapter: JsonAdapter<PetResponse.Details?> =
      moshi.adapter(PetResponse.Details::class.java).nullSafe()

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java).nonNull()

  override fun fromJson(reader: JsonReader): PetResponse {
    var id: String? = null
    var version: String? = null
    var type: String? = null
    var details: PetResponse.Details? = null
    // This is Boolean? rather than Boolean, so a missing read_only stays null and is rejected
    // instead of defaulting to false.
    var readOnly: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")
        1 -> version = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'version' was null at ${reader.path}")
        2 -> type = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'type' was null at ${reader.path}")
        3 -> details = nullableDetailsAdapter.fromJson(reader)
        // An explicit JSON null for read_only fails here even though the key is present.
        4 -> readOnly = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'readOnly' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required checks run in constructor argument order. If both _id and _version are missing, the
    // error therefore names id.
    return PetResponse(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        version = version ?: throw JsonDataException(
            "Required property 'version' missing at ${reader.path}"),
        type = type ?: throw JsonDataException(
            "Required property 'type' missing at ${reader.path}"),
        details = details,
        readOnly = readOnly ?: throw JsonDataException(
            "Required property 'readOnly' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: PetResponse?) {
    // Only non-null values are accepted; a caller that needs to write null must wrap this adapter
    // with nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_id")
    stringAdapter.toJson(writer, value.id)
    writer.name("_version")
    stringAdapter.toJson(writer, value.version)
    writer.name("_type")
    stringAdapter.toJson(writer, value.type)
    writer.name("details")
    nullableDetailsAdapter.toJson(writer, value.details)
    writer.name("read_only")
    booleanAdapter.toJson(writer, value.readOnly)
    writer.endObject()
  }

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PetResponse").append(')')
    }
}
