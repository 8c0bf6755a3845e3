/*
 * Converts a FirmwareUpdateAvailable notification to and from JSON, mapping the keys "tracker_id",
 * "old_fw_version" and "new_fw_version" onto trackerRemoteId, oldVersion and newVersion. The four
 * string fields are required, while "isSilent" and "showOnce" are optional booleans. fromJson
 * gathers values in nullable locals, builds the object from the required ones and then copies in
 * any booleans that were present. toJson always writes all six keys.
 */
package com.beltavio.android.commons.feature.pullnotification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.commons.feature.pullnotification.PullNotification.FirmwareUpdateAvailable

class PullNotification_FirmwareUpdateAvailableJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FirmwareUpdateAvailable>() {
  /**
   * Indices 0 to 5 returned by selectName match the when branches below, so reordering these names
   * means reordering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "tracker_id", "old_fw_version",
      "new_fw_version", "isSilent", "showOnce")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  /**
   * With the nonNull wrapper, a JSON null for isSilent or showOnce fails instead of falling back
   * to the default; only an absent key does that.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): FirmwareUpdateAvailable {
    reader.beginObject()
    var id: String? = null
    var trackerRemoteId: String? = null
    var oldVersion: String? = null
    var newVersion: String? = null
    var isSilent: Boolean? = null
    var showOnce: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")
        1 -> trackerRemoteId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'trackerRemoteId' was null at ${reader.path}")
        2 -> oldVersion = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'oldVersion' was null at ${reader.path}")
        3 -> newVersion = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'newVersion' was null at ${reader.path}")
        // A repeated key overwrites the earlier value, so {"isSilent":true,"isSilent":false} ends
        // up false.
        4 -> isSilent = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isSilent' was null at ${reader.path}")
        5 -> showOnce = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'showOnce' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only after endObject, so errors carry the reader's path after
    // the object has closed. For example, input with "isSilent": true but no "showOnce" yields
    // isSilent true, while showOnce comes from the constructor.
    val result = FirmwareUpdateAvailable(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        trackerRemoteId = trackerRemoteId ?: throw JsonDataException(
            "Required property 'trackerRemoteId' missing at ${reader.path}"),
        oldVersion = oldVersion ?: throw JsonDataException(
            "Required property 'oldVersion' missing at ${reader.path}"),
        newVersion = newVersion ?: throw JsonDataException(
            "Required property 'newVersion' missing at ${reader.path}")
    )
    // Absent optional properties keep the constructor defaults.
    return result.copy(
        isSilent = isSilent ?: result.isSilent,
        showOnce = showOnce ?: result.showOnce)
  }

  /**
   * Every key is written unconditionally, so a round trip turns defaulted booleans into explicit
   * values in the output.
   */
  public override fun toJson(writer: JsonWriter, value: FirmwareUpdateAvailable?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("tracker_id")
    stringAdapter.toJson(writer, value.trackerRemoteId)
    writer.name("old_fw_version")
    stringAdapter.toJson(writer, value.oldVersion)
    writer.name("new_fw_version")
    stringAdapter.toJson(writer, value.newVersion)
    writer.name("isSilent")
    booleanAdapter.toJson(writer, value.isSilent)
    writer.name("showOnce")
    booleanAdapter.toJson(writer, value.showOnce)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(PullNotification.FirmwareUpdateAvailable)"
}
