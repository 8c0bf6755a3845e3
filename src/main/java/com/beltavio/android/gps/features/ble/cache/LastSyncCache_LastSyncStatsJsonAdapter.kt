/*
 * Reads and writes LastSyncStats as a JSON object with last_success and last_failure fields, using
 * a null-safe Long adapter for each value. Reading matches names by option index and remembers
 * which fields appeared. Absent fields keep the data class defaults.
 */
package com.beltavio.android.gps.features.ble.cache

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * JSON adapter for sync cache.
 */
class LastSyncCache_LastSyncStatsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LastSyncCache.LastSyncStats>() {
  private val options: JsonReader.Options = JsonReader.Options.of("last_success", "last_failure")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java).nullSafe()

  public override fun fromJson(reader: JsonReader): LastSyncCache.LastSyncStats {
    var lastSuccess: Long? = null
    var lastFailure: Long? = null
    // The flags separate an absent field from one written as null; both end up null here, since
    // the defaults are null.
    var lastSuccessIsPresent = false
    var lastFailureIsPresent = false

    reader.beginObject()
    while (reader.hasNext()) {
      // The index follows the options order, 0 for last_success and 1 for last_failure; a repeated
      // name overwrites the earlier value.
      when (reader.selectName(this.options)) {
        0 -> {
            lastSuccess = this.nullableLongAdapter.fromJson(reader)
            lastSuccessIsPresent = true
        }
        1 -> {
            lastFailure = this.nullableLongAdapter.fromJson(reader)
            lastFailureIsPresent = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    val result = LastSyncCache.LastSyncStats()
    return result.copy(
        lastSuccess = if (lastSuccessIsPresent) lastSuccess else result.lastSuccess,
        lastFailure = if (lastFailureIsPresent) lastFailure else result.lastFailure
    )
  }

  public override fun toJson(writer: JsonWriter, value: LastSyncCache.LastSyncStats?) {
    if (value == null) {
      // Only non-null stats can be written; both names are always passed to the writer, even when
      // their values are null.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("last_success")
    this.nullableLongAdapter.toJson(writer, value.lastSuccess)
    writer.name("last_failure")
    this.nullableLongAdapter.toJson(writer, value.lastFailure)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(LastSyncCache.LastSyncStats)"
}
