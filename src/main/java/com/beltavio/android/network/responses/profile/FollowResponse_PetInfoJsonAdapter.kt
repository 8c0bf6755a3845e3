/*
 * Converts between a JSON object and FollowResponse.PetInfo, reading all four keys through one
 * shared non-null String adapter. Values are collected in local variables while the object is read
 * and checked only when it closes. A missing key therefore fails after the whole object is
 * consumed, while a JSON null fails as soon as it is read.
 */
package com.beltavio.android.network.responses.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.responses.profile.FollowResponse.PetInfo

@Suppress("NullableBooleanElvis", "DEPRECATION")
class FollowResponse_PetInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PetInfo>() {

  /**
   * These positions are the branch numbers in fromJson: "_id" is 0 and "name" is 3.
   */
  val options: JsonReader.Options = JsonReader.Options.of("_id",
      "_type",
      "_version",
      "name")

  val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java)
      .nonNull()

  override fun fromJson(reader: JsonReader): PetInfo {
    var id: String? = null
    var type: String? = null
    var version: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Any key not in options yields -1 and is skipped along with its value, so extra fields in
      // an element do not stop parsing.
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          id ?: throw JsonDataException("""Non-null value 'id' was null at ${reader.path}""")
        }
        1 -> {
          type = stringAdapter.fromJson(reader)
          type ?: throw JsonDataException("""Non-null value 'type' was null at ${reader.path}""")
        }
        2 -> {
          version = stringAdapter.fromJson(reader)
          version ?: throw JsonDataException("""Non-null value 'version' was null at ${reader.path}""")
        }
        3 -> {
          name = stringAdapter.fromJson(reader)
          name ?: throw JsonDataException("""Non-null value 'name' was null at ${reader.path}""")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key that never appeared raises "Required property" here, and a key that appeared twice
    // keeps its last value.
    return PetInfo(
        id = id ?: throw JsonDataException("""Required property 'id' missing at ${reader.path}"""),
        type = type
            ?: throw JsonDataException("""Required property 'type' missing at ${reader.path}"""),
        version = version
            ?: throw JsonDataException("""Required property 'version' missing at ${reader.path}"""),
        name = name
            ?: throw JsonDataException("""Required property 'name' missing at ${reader.path}""")
    )
  }

  /**
   * A null PetInfo throws. Otherwise all four keys are always written, in options order.
   */
  override fun toJson(writer: JsonWriter, value_: PetInfo?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("_type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("_version")
    stringAdapter.toJson(writer, value_.version)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }

  /**
   * The 47 only sets the builder's starting capacity. The result is a fixed label naming
   * FollowResponse.PetInfo.
   */
  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("FollowResponse.PetInfo").append(')') }
}
