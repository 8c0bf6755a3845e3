/*
 * Converts between ActivityStatsResponse.LocalDay and JSON objects keyed local_day, local_month
 * and local_year. Reading makes one pass over the object. Each name is matched against a prebuilt
 * options table, each int is kept in a nullable local, and the value is built only after the
 * object closes and all three fields are present. Writing emits the three keys in a fixed order
 * and rejects a null value.
 */
package com.beltavio.android.network.responses.activity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ActivityStatsResponse_LocalDayJsonAdapter(moshi: Moshi) :
    JsonAdapter<ActivityStatsResponse.LocalDay>() {
  /**
   * The position of each name fixes the number selectName returns (local_day 0, local_month 1,
   * local_year 2), and the when branches in fromJson rely on that mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("local_day", "local_month",
      "local_year")
  /**
   * nonNull makes a JSON null throw inside the delegate, so the elvis throws below only back that
   * up.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): ActivityStatsResponse.LocalDay {
    var localDay: Int? = null
    var localMonth: Int? = null
    var localYear: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice is simply read again and overwrites the slot, so the last
      // occurrence wins.
      when (reader.selectName(options)) {
        0 -> {
          localDay = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'localDay' was null at ${reader.path}")
        }
        1 -> {
          localMonth = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'localMonth' was null at ${reader.path}")
        }
        2 -> {
          localYear = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'localYear' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are caught here rather than in the loop; for example
    // {"local_day":3,"local_month":4} leaves localYear null and fails with the reader path.
    return ActivityStatsResponse.LocalDay(
        localDay = localDay ?: throw JsonDataException("Required property 'localDay' missing at ${reader.path}"),
        localMonth = localMonth ?: throw JsonDataException("Required property 'localMonth' missing at ${reader.path}"),
        localYear = localYear ?: throw JsonDataException("Required property 'localYear' missing at ${reader.path}")
        )
  }

  public override fun toJson(writer: JsonWriter, value: ActivityStatsResponse.LocalDay?): Unit {
    // Null is rejected rather than written as JSON null, so callers who need null output must wrap
    // this adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("local_day")
    intAdapter.toJson(writer, value.localDay)
    writer.name("local_month")
    intAdapter.toJson(writer, value.localMonth)
    writer.name("local_year")
    intAdapter.toJson(writer, value.localYear)
    writer.endObject()
  }

  public override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("ActivityStatsResponse.LocalDay").append(')')
    }
}
