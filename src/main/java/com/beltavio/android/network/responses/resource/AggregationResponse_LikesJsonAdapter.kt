/*
 * Reads and writes AggregationResponse.Likes as a JSON object through Moshi, mapping the wire keys
 * likes, liked and users onto likeCount, isLiked and users. fromJson reads the object in one pass,
 * storing each known key in a local, then checks the required values after endObject. toJson
 * writes all three keys in a fixed order, using the same adapters taken from the Moshi instance at
 * construction.
 */
package com.beltavio.android.network.responses.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AggregationResponse_LikesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AggregationResponse.Likes>() {
  /**
   * selectName returns the position of the matched key in this list, so this order must match the
   * 0, 1 and 2 branches in fromJson; any other key gives -1.
   */
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("likes", "liked", "users")

  @JvmField
  val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

  @JvmField
  val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

  /**
   * Wrapped in nullSafe so a JSON null for users reads as null and a null list writes as JSON null
   * instead of reaching the list adapter.
   */
  @JvmField
  val nullableListOfUserAdapter: JsonAdapter<List<AggregationResponse.User>?> =
      moshi.adapter<List<AggregationResponse.User>?>(Types.newParameterizedType(List::class.java,
      AggregationResponse.User::class.java)).nullSafe()

  override fun fromJson(reader: JsonReader): AggregationResponse.Likes {
    var likeCount: Int? = null
    var isLiked: Boolean? = null
    var users: List<AggregationResponse.User>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> likeCount = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'likeCount' was null at ${reader.path}")
        1 -> isLiked = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isLiked' was null at ${reader.path}")
        // users is optional: an absent key and a JSON null both leave it null. As in every branch,
        // a repeated key overwrites the value read earlier.
        2 -> users = nullableListOfUserAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required checks run only after the whole object is consumed, so the error path points at the
    // object. For example, {"likes": 3, "extra": 1} fails on isLiked, while {"likes": 3, "liked":
    // true} gives users = null.
    return AggregationResponse.Likes(
        likeCount = likeCount ?: throw JsonDataException(
            "Required property 'likeCount' missing at ${reader.path}"),
        isLiked = isLiked ?: throw JsonDataException(
            "Required property 'isLiked' missing at ${reader.path}"),
        users = users
    )
  }

  override fun toJson(writer: JsonWriter, value: AggregationResponse.Likes?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("likes")
    intAdapter.toJson(writer, value.likeCount)
    writer.name("liked")
    booleanAdapter.toJson(writer, value.isLiked)
    writer.name("users")
    nullableListOfUserAdapter.toJson(writer, value.users)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AggregationResponse.Likes)"
}
