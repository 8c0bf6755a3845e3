/*
 * Reads and writes ActivityStatsResponse.Duration, an object holding two float values under
 * "sleep" and "activity". fromJson collects both in any order, ignores other keys, and throws
 * JsonDataException if either is null or missing. toJson writes both keys in that same order.
 */
package com.beltavio.android.network.responses.activity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ActivityStatsResponse_DurationJsonAdapter(moshi: Moshi) :
    JsonAdapter<ActivityStatsResponse.Duration>() {

  /**
   * Index 0 fills the sleep property and index 1 the activity property, matching the when branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sleep", "activity")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java).nonNull()

  override fun fromJson(reader: JsonReader): ActivityStatsResponse.Duration {
    // These locals carry a Duration suffix but map to the sleep and activity properties, and the
    // error messages use the JSON names.
    var sleepDuration: Float? = null
    var activityDuration: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          sleepDuration = floatAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'sleep' was null at ${reader.path}")
        }
        1 -> {
          activityDuration = floatAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'activity' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"sleep":7.5} reads sleepDuration as 7.5 but throws here with "Required
    // property 'activity' missing".
    return ActivityStatsResponse.Duration(
        sleep = sleepDuration ?: throw JsonDataException("Required property 'sleep' missing at ${reader.path}"),
        activity = activityDuration ?: throw JsonDataException(
            "Required property 'activity' missing at ${reader.path}")
    )
  }

  /**
   * A null value is rejected before writing, so a nullable Duration needs this adapter wrapped
   * with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: ActivityStatsResponse.Duration?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sleep")
    floatAdapter.toJson(writer, value.sleep)
    writer.name("activity")
    floatAdapter.toJson(writer, value.activity)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ActivityStatsResponse.Duration)"
}
