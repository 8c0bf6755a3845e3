/*
 * Converts StatusResponse to and from JSON through Moshi by handing each field to a nested
 * non-null list or map adapter. Reading walks the object once, matches each name against a fixed
 * option table and skips unknown keys. Writing emits both fields in a fixed order. A JSON null
 * value and a missing field both end in JsonDataException, so a returned StatusResponse always has
 * both fields set.
 */
package com.beltavio.android.network.responses.utility

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class StatusResponseJsonAdapter(moshi: Moshi) : JsonAdapter<StatusResponse>() {
  /**
   * The indices returned by selectName follow this order: 0 is apps and 1 is messages.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("apps", "messages")

  private val arrayListOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java,
      String::class.java)).nonNull()

  private val hashMapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter<Map<String, String>>(Types.newParameterizedType(Map::class.java,
      String::class.java, String::class.java)).nonNull()

  override fun toString(): String = "GeneratedJsonAdapter(StatusResponse)"

  /**
   * Both locals start as null, so a field that never appeared can be told apart from one that was
   * read.
   */
  override fun fromJson(reader: JsonReader): StatusResponse {
    var arrayListOfString: List<String>? = null
    var hashMapOfStringString: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and -1 means the name matched neither option.
      when (reader.selectName(options)) {
        0 -> arrayListOfString = arrayListOfStringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'apps' was null at ${reader.path}")
        1 -> hashMapOfStringString = hashMapOfStringStringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'messages' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any local still null here was never present, so {"apps":[]} fails on messages.
    return StatusResponse(
        apps = arrayListOfString ?: throw JsonDataException("Required property 'apps' missing at ${reader.path}"),
        messages = hashMapOfStringString ?: throw JsonDataException(
            "Required property 'messages' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: StatusResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("apps")
    arrayListOfStringAdapter.toJson(writer, value.apps)
    writer.name("messages")
    hashMapOfStringStringAdapter.toJson(writer, value.messages)
    writer.endObject()
  }
}
