/*
 * Reads and writes the Sound object, which holds two optional booleans under check and recheck,
 * with Moshi. fromJson skips unknown keys and leaves missing or null keys as null; toJson writes
 * both keys in order.
 */
package com.beltavio.android.network.requests.devicetest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.devicetest.SendTestResultRequest.Sound

class SendTestResultRequest_SoundJsonAdapter(moshi: Moshi) : JsonAdapter<Sound>() {
  /**
   * Index 0 is check and index 1 is recheck, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("check", "recheck")

  /**
   * A single nullable Boolean adapter serves both keys.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.java).nullSafe()

  override fun fromJson(reader: JsonReader): Sound {
    var check: Boolean? = null
    var recheck: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An unknown key such as "volume" returns -1, and its name and value are skipped.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A non-boolean value such as "yes" makes the adapter throw instead of storing null.
        0 -> check = nullableBooleanAdapter.fromJson(reader)
        1 -> recheck = nullableBooleanAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return Sound(
        check = check,
        recheck = recheck
    )
  }

  override fun toJson(writer: JsonWriter, value: Sound?) {
    // Writing a null Sound directly throws. Nullable values must go through a nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("check")
    nullableBooleanAdapter.toJson(writer, value.check)
    writer.name("recheck")
    nullableBooleanAdapter.toJson(writer, value.recheck)
    writer.endObject()
  }

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("SendTestResultRequest.Sound").append(')') }
}
