/*
 * Converts a pull notification Button to and from JSON with four required fields: the strings
 * "text", "type" and "id" and a nested "action" object. fromJson reads keys in any order, skips
 * unknown names and lets a repeated key overwrite the earlier value. It checks for missing fields
 * only after the closing brace. toJson writes the four keys in a fixed order.
 */
package com.beltavio.android.commons.feature.pullnotification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.commons.feature.pullnotification.PullNotification.Action
import com.beltavio.android.commons.feature.pullnotification.PullNotification.Button

class PullNotification_ButtonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Button>() {
  /**
   * The index order must match the when branches in fromJson: 0 is text, 1 is action, 2 is type
   * and 3 is id.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("text", "action", "type", "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  /**
   * The nested action is parsed by whatever adapter Moshi supplies for Action, wrapped with
   * nonNull so that a JSON null action fails instead of becoming null.
   */
  private val actionAdapter: JsonAdapter<Action> = moshi.adapter(Action::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): Button {
    reader.beginObject()
    var text: String? = null
    var action: Action? = null
    var type: String? = null
    var id: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> text = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'text' was null at ${reader.path}")
        1 -> action = actionAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'action' was null at ${reader.path}")
        2 -> type = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'type' was null at ${reader.path}")
        3 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked in argument order, so when both "text" and "id" are absent the
    // error names text.
    return Button(
        text = text ?: throw JsonDataException("Required property 'text' missing at ${reader.path}"),
        action = action ?: throw JsonDataException(
            "Required property 'action' missing at ${reader.path}"),
        type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}")
        )
  }

  /**
   * Writing rejects a null Button outright; callers that need null output wrap this adapter with
   * nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value: Button?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.name("action")
    actionAdapter.toJson(writer, value.action)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(PullNotification.Button)"
}
