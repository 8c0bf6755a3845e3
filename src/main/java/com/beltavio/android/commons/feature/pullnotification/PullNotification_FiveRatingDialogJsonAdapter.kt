/*
 * Converts a FiveRatingDialog notification to and from JSON, mapping the keys "images", "points",
 * "dismissable" and "show_once" onto imageUrls, pointTexts, isDismissable and showOnce. Eight
 * fields are required, including two string lists and a list of Button objects decoded element by
 * element through Moshi's Button adapter. Only "isSilent" is optional and falls back to the class
 * default. fromJson collects values in nullable locals, validates them after the object closes and
 * copies in isSilent if it was present. toJson writes all nine keys in a fixed order.
 */
package com.beltavio.android.commons.feature.pullnotification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.beltavio.android.commons.feature.pullnotification.PullNotification.Button
import com.beltavio.android.commons.feature.pullnotification.PullNotification.FiveRatingDialog

class PullNotification_FiveRatingDialogJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FiveRatingDialog>() {
  /**
   * Each name's position is the index that selectName returns, and branches 0 to 8 in fromJson
   * rely on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "images", "title", "text",
      "buttons", "show_once", "dismissable", "points", "isSilent")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  /**
   * Built from a parameterized List<String> type so that Moshi resolves an element adapter;
   * imageUrls and pointTexts share it.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(
      Types.newParameterizedType(List::class.java, String::class.java)).nonNull()

  /**
   * An exception thrown by the element adapter is not caught here, so one bad button fails the
   * whole dialog.
   */
  private val listOfButtonAdapter: JsonAdapter<List<Button>> = moshi.adapter<List<Button>>(
      Types.newParameterizedType(List::class.java, Button::class.java)).nonNull()

  /**
   * Here showOnce is required under the key "show_once", unlike the optional "showOnce" key in
   * FirmwareUpdateAvailable; a JSON null for any of these booleans fails.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): FiveRatingDialog {
    reader.beginObject()
    var id: String? = null
    var imageUrls: List<String>? = null
    var title: String? = null
    var text: String? = null
    var buttons: List<Button>? = null
    var showOnce: Boolean? = null
    var isDismissable: Boolean? = null
    var pointTexts: List<String>? = null
    var isSilent: Boolean? = null
    // Unknown keys are skipped, and a repeated key keeps its last value.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")
        1 -> imageUrls = listOfStringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'imageUrls' was null at ${reader.path}")
        2 -> title = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'title' was null at ${reader.path}")
        3 -> text = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'text' was null at ${reader.path}")
        4 -> buttons = listOfButtonAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'buttons' was null at ${reader.path}")
        5 -> showOnce = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'showOnce' was null at ${reader.path}")
        6 -> isDismissable = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isDismissable' was null at ${reader.path}")
        7 -> pointTexts = listOfStringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'pointTexts' was null at ${reader.path}")
        8 -> isSilent = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isSilent' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required fields throw in constructor argument order, so a payload lacking both
    // "title" and "buttons" reports title. An empty list such as "buttons": [] passes, because
    // only absence or null is rejected.
    val result = FiveRatingDialog(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        imageUrls = imageUrls ?: throw JsonDataException(
            "Required property 'imageUrls' missing at ${reader.path}"),
        title = title ?: throw JsonDataException("Required property 'title' missing at ${reader.path}"),
        text = text ?: throw JsonDataException("Required property 'text' missing at ${reader.path}"),
        buttons = buttons ?: throw JsonDataException(
            "Required property 'buttons' missing at ${reader.path}"),
        showOnce = showOnce ?: throw JsonDataException(
            "Required property 'showOnce' missing at ${reader.path}"),
        isDismissable = isDismissable ?: throw JsonDataException(
            "Required property 'isDismissable' missing at ${reader.path}"),
        pointTexts = pointTexts ?: throw JsonDataException(
            "Required property 'pointTexts' missing at ${reader.path}")
    )
    // An absent isSilent keeps the constructor default.
    return result.copy(
        isSilent = isSilent ?: result.isSilent)
  }

  /**
   * Keys are written in the same order as options, and isSilent is always written even when it
   * holds the default.
   */
  public override fun toJson(writer: JsonWriter, value: FiveRatingDialog?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("images")
    listOfStringAdapter.toJson(writer, value.imageUrls)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.name("buttons")
    listOfButtonAdapter.toJson(writer, value.buttons)
    writer.name("show_once")
    booleanAdapter.toJson(writer, value.showOnce)
    writer.name("dismissable")
    booleanAdapter.toJson(writer, value.isDismissable)
    writer.name("points")
    listOfStringAdapter.toJson(writer, value.pointTexts)
    writer.name("isSilent")
    booleanAdapter.toJson(writer, value.isSilent)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(PullNotification.FiveRatingDialog)"
}
