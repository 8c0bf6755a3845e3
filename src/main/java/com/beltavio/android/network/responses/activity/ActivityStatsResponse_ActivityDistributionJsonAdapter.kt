/*
 * Reads and writes ActivityStatsResponse.ActivityDistribution, a JSON object of three integer
 * counts named active, lazy and dynamic. fromJson collects them in any order, skips unknown keys,
 * and fails with JsonDataException if any of the three is null or missing. toJson always writes
 * all three in a fixed order.
 */
package com.beltavio.android.network.responses.activity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ActivityStatsResponse_ActivityDistributionJsonAdapter(moshi: Moshi) :
    JsonAdapter<ActivityStatsResponse.ActivityDistribution>() {

  /**
   * Indices 0, 1 and 2 here match the when branches in fromJson, so "lazy" must stay at index 1 to
   * fill the lazy property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("active", "lazy", "dynamic")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

  override fun fromJson(reader: JsonReader): ActivityStatsResponse.ActivityDistribution {
    var active: Int? = null
    var lazy: Int? = null
    var dynamic: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated key simply overwrites the earlier count, since each local is reassigned on
          // every match.
          active = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'active' was null at ${reader.path}")
        }
        1 -> {
          lazy = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'lazy' was null at ${reader.path}")
        }
        2 -> {
          dynamic = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'dynamic' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three counts are required. For example, {"active":5,"lazy":2} passes the loop but throws
    // here with "Required property 'dynamic' missing".
    return ActivityStatsResponse.ActivityDistribution(
        active = active ?: throw JsonDataException("Required property 'active' missing at ${reader.path}"),
        lazy = lazy ?: throw JsonDataException("Required property 'lazy' missing at ${reader.path}"),
        dynamic = dynamic ?: throw JsonDataException("Required property 'dynamic' missing at ${reader.path}")
    )
  }

  /**
   * Callers that may hold a null distribution must wrap this adapter with nullSafe(), since a null
   * value is rejected before anything is written.
   */
  override fun toJson(writer: JsonWriter, value: ActivityStatsResponse.ActivityDistribution?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("active")
    intAdapter.toJson(writer, value.active)
    writer.name("lazy")
    intAdapter.toJson(writer, value.lazy)
    writer.name("dynamic")
    intAdapter.toJson(writer, value.dynamic)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ActivityStatsResponse.ActivityDistribution)"
}
