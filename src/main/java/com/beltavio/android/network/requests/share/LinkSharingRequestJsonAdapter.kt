/*
 * Converts LinkSharingRequest to and from a JSON object keyed tracker_id and expires_at. It uses a
 * non-null string adapter for the id and a null-safe double adapter for the expiry, and skips
 * unknown keys when reading.
 */
package com.beltavio.android.network.requests.share

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LinkSharingRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LinkSharingRequest>() {
  /**
   * selectName returns positions in this list, 0 for tracker_id and 1 for expires_at, so the when
   * branches in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tracker_id",
      "expires_at")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java).nonNull()

  private val nullableDoubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.java).nullSafe()

  override fun toString(): String = "GeneratedJsonAdapter(LinkSharingRequest)"

  override fun fromJson(reader: JsonReader): LinkSharingRequest {
    var trackerId1: String? = null
    var expiresAt: Double? = null
    // Tells an absent expires_at key apart from an explicit null: the copy below keeps the
    // constructor default only when the key never appeared, and since that default is null, both
    // cases give null.
    var expiresAtSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> trackerId1 = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'trackerId' was null at ${reader.path}")
        1 -> {
          expiresAt = nullableDoubleAdapter.fromJson(reader)
          expiresAtSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // tracker_id is checked only after endObject, so a missing id is reported once the whole
    // object has been consumed.
    return LinkSharingRequest(
        trackerId = trackerId1
            ?: throw JsonDataException("Required property 'trackerId' missing at ${reader.path}")
    ).let { it.copy(expiresAt = if (expiresAtSet) expiresAt else it.expiresAt) }
  }

  override fun toJson(writer: JsonWriter, value: LinkSharingRequest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tracker_id")
    stringAdapter.toJson(writer, value.trackerId)
    writer.name("expires_at")
    nullableDoubleAdapter.toJson(writer, value.expiresAt)
    writer.endObject()
  }
}
