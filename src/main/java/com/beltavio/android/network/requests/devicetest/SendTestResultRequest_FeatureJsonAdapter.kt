/*
 * Reads and writes the Feature object of a test result with Moshi. Every field is optional:
 * fromJson leaves a field null when its key is missing or holds JSON null, skips unknown keys, and
 * keeps the last value when a key repeats. toJson writes the four keys in one fixed order. One
 * integer adapter serves both virtual_fence_count and tracker_sharing_count.
 */
package com.beltavio.android.network.requests.devicetest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.devicetest.SendTestResultRequest.Feature

class SendTestResultRequest_FeatureJsonAdapter(moshi: Moshi) : JsonAdapter<Feature>() {
  /**
   * The position of each name is the index selectName returns, and the when branches in fromJson
   * depend on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("virtual_fence_count",
      "location_history", "tracker_sharing_count", "activity_monitoring_last_sync")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.java).nullSafe()

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.java).nullSafe()

  /**
   * A Long adapter is used so activity_monitoring_last_sync can hold values beyond the Int range.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.java).nullSafe()

  override fun fromJson(reader: JsonReader): Feature {
    var fenceCount: Int? = null
    var locationHistory: Boolean? = null
    var numberOfShares: Int? = null
    var lastSuccessfulActivitySync: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // Indices 0 and 2 both go through nullableIntAdapter. A number with a fraction or outside
        // the Int range makes the read throw JsonDataException.
        0 -> fenceCount = nullableIntAdapter.fromJson(reader)
        1 -> locationHistory = nullableBooleanAdapter.fromJson(reader)
        2 -> numberOfShares = nullableIntAdapter.fromJson(reader)
        // For example, 3000000000 is accepted here but would fail under virtual_fence_count.
        3 -> lastSuccessfulActivitySync = nullableLongAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // A body of {} yields a Feature with all four fields null.
    return Feature(
        fenceCount = fenceCount,
        locationHistory = locationHistory,
        numberOfShares = numberOfShares,
        lastSuccessfulActivitySync = lastSuccessfulActivitySync
    )
  }

  override fun toJson(writer: JsonWriter, value: Feature?) {
    // Writing a null Feature directly throws. The parent adapter avoids this by reaching this code
    // through nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("virtual_fence_count")
    nullableIntAdapter.toJson(writer, value.fenceCount)
    writer.name("location_history")
    nullableBooleanAdapter.toJson(writer, value.locationHistory)
    writer.name("tracker_sharing_count")
    nullableIntAdapter.toJson(writer, value.numberOfShares)
    writer.name("activity_monitoring_last_sync")
    nullableLongAdapter.toJson(writer, value.lastSuccessfulActivitySync)
    writer.endObject()
  }

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("SendTestResultRequest.Feature").append(')') }
}
