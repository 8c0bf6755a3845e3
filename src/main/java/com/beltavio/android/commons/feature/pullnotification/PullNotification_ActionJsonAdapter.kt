/*
 * Converts a pull notification Action to and from a JSON object that has a required string "type"
 * and an optional string "value". Reading accepts keys in any order and skips unknown ones, while
 * writing always emits both keys in that order.
 */
package com.beltavio.android.commons.feature.pullnotification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.commons.feature.pullnotification.PullNotification.Action

class PullNotification_ActionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Action>() {
  /**
   * Each name's position is the index that selectName returns, so branches 0 and 1 in fromJson
   * depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  /**
   * Reads a JSON null as null and passes a null value through when writing, so "value" may be null
   * or absent.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java).nullSafe()

  public override fun fromJson(reader: JsonReader): Action {
    reader.beginObject()
    var type: String? = null
    var value_: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'type' was null at ${reader.path}")
        1 -> value_ = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "type" fails only here, after the whole object has been consumed; a missing
    // "value" simply stays null.
    return Action(
        type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
        value = value_
        )
  }

  public override fun toJson(writer: JsonWriter, value: Action?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("value")
    nullableStringAdapter.toJson(writer, value.value)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(PullNotification.Action)"
}
