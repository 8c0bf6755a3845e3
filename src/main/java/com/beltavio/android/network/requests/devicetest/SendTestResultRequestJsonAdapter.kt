/*
 * Converts SendTestResultRequest to and from JSON with Moshi, handing each nested object to the
 * adapter Moshi supplies for its type. fromJson walks the object's keys, matches each key to an
 * index in options, and keeps the last value seen for a repeated key. toJson writes the four keys
 * in a fixed order. tracker_led_state is required on read; the other keys default to null when
 * they are absent.
 */
package com.beltavio.android.network.requests.devicetest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.devicetest.SendTestResultRequest.Feature
import com.beltavio.android.network.requests.devicetest.SendTestResultRequest.Sound
import com.beltavio.android.network.requests.devicetest.SendTestResultRequest.TrackerState

class SendTestResultRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SendTestResultRequest>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is tracker_led_state and 3 is
   * features.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tracker_led_state", "test_id",
      "sound", "features")

  /**
   * Because of nonNull, a JSON null under tracker_led_state fails instead of producing a null
   * value.
   */
  private val trackerStateAdapter: JsonAdapter<TrackerState> =
      moshi.adapter(TrackerState::class.java).nonNull()

  /**
   * With nullSafe, a JSON null is read as Kotlin null, and a null property is written as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java).nullSafe()

  private val nullableSoundAdapter: JsonAdapter<Sound?> =
      moshi.adapter(Sound::class.java).nullSafe()

  private val nullableFeatureAdapter: JsonAdapter<Feature?> =
      moshi.adapter(Feature::class.java).nullSafe()

  override fun fromJson(reader: JsonReader): SendTestResultRequest {
    var trackerState: TrackerState? = null
    var testId: String? = null
    var sound: Sound? = null
    var feature: Feature? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options. Its value is skipped, so extra fields do
      // not break parsing.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          trackerState = trackerStateAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'trackerState' was null at ${reader.path}")
        }
        1 -> testId = nullableStringAdapter.fromJson(reader)
        2 -> sound = nullableSoundAdapter.fromJson(reader)
        3 -> feature = nullableFeatureAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // When tracker_led_state never appeared, the local is still null and this throws. Absent
    // optional keys simply stay null.
    return SendTestResultRequest(
        trackerState = trackerState
            ?: throw JsonDataException("Required property 'trackerState' missing at ${reader.path}"),
        testId = testId,
        sound = sound,
        feature = feature
    )
  }

  override fun toJson(writer: JsonWriter, value: SendTestResultRequest?) {
    // A null top-level value is rejected. Callers that need to handle null must use a nullSafe
    // wrapper of this adapter.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tracker_led_state")
    trackerStateAdapter.toJson(writer, value.trackerState)
    writer.name("test_id")
    // With a null testId, the writer's serializeNulls setting decides whether "test_id": null is
    // emitted or the key is dropped.
    nullableStringAdapter.toJson(writer, value.testId)
    writer.name("sound")
    nullableSoundAdapter.toJson(writer, value.sound)
    writer.name("features")
    nullableFeatureAdapter.toJson(writer, value.feature)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("SendTestResultRequest").append(')') }
}
