/*
 * Converts a UserName to and from a JSON object with the keys "name" and "created_at", using
 * non-null String and Long adapters taken from the given Moshi. Reading walks every key of the
 * object and builds the value only after the whole object has been read, while writing always
 * emits both keys.
 */
package com.beltavio.android.gps.common.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class UserNameCacheImpl_UserNameJsonAdapter(moshi: Moshi) : JsonAdapter<UserNameCacheImpl.UserName>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "created_at")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java).nonNull()

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java).nonNull()

  override fun fromJson(reader: JsonReader): UserNameCacheImpl.UserName {
    var name: String? = null
    var createdAt: Long? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for "name", 1 for "created_at" and -1 for any other key. An explicit
      // JSON null for either known key throws instead of being treated as absent.
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")

        1 -> createdAt = longAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'createdAt' was null at ${reader.path}")

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // "name" is required. A missing "created_at" keeps the constructor's default createdAt through
    // copy, so {"name":"a"} gets that default while {"name":"a","created_at":5} gets 5.
    val userName = UserNameCacheImpl.UserName(
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}")
    )
    return userName.copy(createdAt = createdAt ?: userName.createdAt)
  }

  override fun toJson(writer: JsonWriter, value: UserNameCacheImpl.UserName?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    // Keys are written with the same spelling the reader matches, so written output reads back
    // into an equal value.
    writer.name("created_at")
    longAdapter.toJson(writer, value.createdAt)
    writer.endObject()
  }

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("UserNameCacheImpl.UserName").append(')')
    }
}
