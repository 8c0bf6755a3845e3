/*
 * Reads and writes PublicUserInfoResponse with Moshi, handing string fields to string adapters and
 * the nested details object to the Details adapter supplied by the Moshi instance. fromJson
 * gathers fields in any key order and skips unknown keys, and only after the object closes does it
 * check that _id and details were seen. toJson emits _id, profile_picture_id and details in that
 * order.
 */
package com.beltavio.android.network.responses.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class PublicUserInfoResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PublicUserInfoResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("_id", "profile_picture_id",
      "details")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  /**
   * Because of nullSafe, a JSON null for profile_picture_id reads as null, and a null field is
   * handed to the writer as a null value.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java).nullSafe()

  private val detailsAdapter: JsonAdapter<PublicUserInfoResponse.Details> =
      moshi.adapter(PublicUserInfoResponse.Details::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): PublicUserInfoResponse {
    var id: String? = null
    var profilePictureId: String? = null
    var details: PublicUserInfoResponse.Details? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")
        // No presence check follows later, so an absent key and a JSON null for profile_picture_id
        // both leave the field null.
        1 -> profilePictureId = nullableStringAdapter.fromJson(reader)
        2 -> details = detailsAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'details' was null at ${reader.path}")

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The required checks run after endObject so keys may arrive in any order; for example, an
    // object holding details but no _id fails here with the missing-id error.
    reader.endObject()
    return PublicUserInfoResponse(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        profilePictureId = profilePictureId,
        details = details ?: throw JsonDataException(
            "Required property 'details' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: PublicUserInfoResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_id")
    stringAdapter.toJson(writer, value.id)
    writer.name("profile_picture_id")
    nullableStringAdapter.toJson(writer, value.profilePictureId)
    writer.name("details")
    detailsAdapter.toJson(writer, value.details)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PublicUserInfoResponse").append(')') }
}
