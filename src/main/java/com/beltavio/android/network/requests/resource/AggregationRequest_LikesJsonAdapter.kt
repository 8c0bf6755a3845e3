/*
 * Maps AggregationRequest.Likes to and from a JSON object with keys name, skip, limit and users;
 * users holds the areUsersIncluded flag. Reading fills four nullable locals from whichever keys
 * appear, in any order. Only after the closing brace does it check that each was set, throwing
 * JsonDataException with the Kotlin property name. Writing emits every key in the order of the
 * options list, using the String, Int and Boolean adapters resolved once from Moshi.
 */
package com.beltavio.android.network.requests.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.resource.AggregationRequest.Likes

public class AggregationRequest_LikesJsonAdapter(moshi: Moshi) : JsonAdapter<Likes>() {
  /**
   * selectName yields these indices: 0 name, 1 skip, 2 limit, 3 users. The when branches depend on
   * that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "skip", "limit", "users")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): Likes {
    var name: String? = null
    var skip: Int? = null
    var limit: Int? = null
    var areUsersIncluded: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For {"skip": 0, "limit": 20, "name": "x"} the loop sets three locals, and the missing
      // users key fails only after endObject.
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'name' was null at ${reader.path}")
        }
        1 -> {
          skip = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'skip' was null at ${reader.path}")
        }
        2 -> {
          limit = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'limit' was null at ${reader.path}")
        }
        3 -> {
          // A present but null users value fails here, and the message gives the property name,
          // not the JSON key.
          areUsersIncluded = booleanAdapter.fromJson(reader) ?:
              throw JsonDataException("Non-null value 'areUsersIncluded' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value keeps the reader on the next name, even when the unknown value is a
          // nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Likes(
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        skip = skip ?: throw JsonDataException("Required property 'skip' missing at ${reader.path}"),
        limit = limit ?: throw JsonDataException("Required property 'limit' missing at ${reader.path}"),
        areUsersIncluded = areUsersIncluded ?:
            throw JsonDataException("Required property 'areUsersIncluded' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: Likes?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("skip")
    intAdapter.toJson(writer, value.skip)
    writer.name("limit")
    intAdapter.toJson(writer, value.limit)
    writer.name("users")
    booleanAdapter.toJson(writer, value.areUsersIncluded)
    writer.endObject()
  }

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AggregationRequest.Likes").append(')') }
}
