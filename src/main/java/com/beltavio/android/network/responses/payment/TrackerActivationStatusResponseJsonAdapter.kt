/*
 * Converts a tracker activation status between its JSON object and TrackerActivationStatusResponse
 * using Moshi. fromJson walks the object's keys once and matches each one against a fixed name
 * table by index. It holds each value in a local and builds the response only after the object
 * closes. toJson writes all five keys in one fixed order. Only status is required; the other four
 * may be absent or null.
 */
package com.beltavio.android.network.responses.payment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class TrackerActivationStatusResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TrackerActivationStatusResponse>() {
  /**
   * The index order here must match the when branches in fromJson: selectName returns 0 for
   * "status" up to 4 for "gift_box", and -1 for any key not listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "subscription_id",
      "user_id", "user_mail", "gift_box")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java).nonNull()

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java).nullSafe()

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.java).nullSafe()

  override fun fromJson(reader: JsonReader): TrackerActivationStatusResponse {
    var status: String? = null
    var subscriptionId: String? = null
    var userId: String? = null
    var userMail: String? = null
    var giftBox: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for status is rejected here, before the missing-key check that
        // runs after the loop.
        0 -> status = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'status' was null at ${reader.path}")
        1 -> subscriptionId = nullableStringAdapter.fromJson(reader)
        2 -> userId = nullableStringAdapter.fromJson(reader)
        3 -> userMail = nullableStringAdapter.fromJson(reader)
        4 -> giftBox = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value leaves the reader on the next key, so extra
          // fields in the payload do not make parsing fail.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null. For status that throws; for the others the
    // null is passed on. The gift_box value lands in isGiftBox.
    return TrackerActivationStatusResponse(
        status = status ?: throw JsonDataException(
            "Required property 'status' missing at ${reader.path}"),
        subscriptionId = subscriptionId,
        userId = userId,
        userMail = userMail,
        isGiftBox = giftBox
    )
  }

  override fun toJson(writer: JsonWriter, value: TrackerActivationStatusResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.name("subscription_id")
    // Optional fields go through the nullSafe adapters, so a response with no subscription or user
    // data still writes without throwing.
    nullableStringAdapter.toJson(writer, value.subscriptionId)
    writer.name("user_id")
    nullableStringAdapter.toJson(writer, value.userId)
    writer.name("user_mail")
    nullableStringAdapter.toJson(writer, value.userMail)
    writer.name("gift_box")
    nullableBooleanAdapter.toJson(writer, value.isGiftBox)
    writer.endObject()
  }

  public override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("TrackerActivationStatusResponse").append(')')
    }
}
