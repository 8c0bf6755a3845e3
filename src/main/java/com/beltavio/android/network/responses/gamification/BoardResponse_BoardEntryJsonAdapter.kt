/*
 * Converts one BoardEntry to and from a JSON object, using Int, String, nullable String and
 * Boolean adapters taken from Moshi when the adapter is created. fromJson matches each key against
 * a fixed option list, keeps values in nullable locals and constructs the entry after endObject. A
 * duplicate key overwrites the earlier value. toJson emits all nine keys in option order and
 * writes image_url and breed_id even when they are null.
 */
package com.beltavio.android.network.responses.gamification

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.responses.gamification.BoardResponse.BoardEntry

public class BoardResponse_BoardEntryJsonAdapter(moshi: Moshi) : JsonAdapter<BoardEntry>() {
  /**
   * The index in this list is what selectName returns, from rank at 0 to is_requested at 8.
   * Reordering the names without changing the when branches would assign values to the wrong
   * fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rank", "name", "image_url", "score",
      "pet_type", "breed_id", "is_shared", "is_owned", "is_requested")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  /**
   * Used for image_url and breed_id, where nullSafe lets a JSON null read as null instead of
   * failing.
   */
  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nullSafe()

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

  public override fun fromJson(reader: JsonReader): BoardEntry {
    var rank: Int? = null
    var name: String? = null
    var image: String? = null
    var points: Int? = null
    var type: String? = null
    var breedId: String? = null
    var isShared: Boolean? = null
    var isOwn: Boolean? = null
    var isRequestedPet: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a key not in options. The name and its whole value, even a
      // nested object, are skipped, so extra server fields do not break parsing.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A key that is present with a null value throws here with the current path. For
          // example, "rank": null fails at once, while a missing rank fails only after the object
          // closes.
          rank = intAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'rank' was null at ${reader.path}")
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
        }
        2 -> {
          image = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          points = intAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'points' was null at ${reader.path}")
        }
        4 -> {
          type = stringAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
        }
        5 -> {
          breedId = nullableStringAdapter.fromJson(reader)
        }
        6 -> {
          isShared = booleanAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'isShared' was null at ${reader.path}")
        }
        7 -> {
          isOwn = booleanAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'isOwn' was null at ${reader.path}")
        }
        8 -> {
          isRequestedPet = booleanAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'isRequestedPet' was null at ${reader.path}")
        }
      }
    }
    reader.endObject()
    // Each required local is checked only now, in argument order, so an object that lacks both
    // score and name reports name first.
    return BoardEntry(
        rank = rank ?: throw JsonDataException("Required property 'rank' missing at ${reader.path}"),
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        image = image,
        points = points ?: throw JsonDataException("Required property 'points' missing at ${reader.path}"),
        type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
        breedId = breedId,
        isShared = isShared
            ?: throw JsonDataException("Required property 'isShared' missing at ${reader.path}"),
        isOwn = isOwn ?: throw JsonDataException("Required property 'isOwn' missing at ${reader.path}"),
        isRequestedPet = isRequestedPet
            ?: throw JsonDataException("Required property 'isRequestedPet' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: BoardEntry?) {
    // A null value is refused rather than written as JSON null, so callers that want null output
    // need a nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rank")
    intAdapter.toJson(writer, value.rank)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("image_url")
    nullableStringAdapter.toJson(writer, value.image)
    writer.name("score")
    intAdapter.toJson(writer, value.points)
    writer.name("pet_type")
    stringAdapter.toJson(writer, value.type)
    writer.name("breed_id")
    nullableStringAdapter.toJson(writer, value.breedId)
    writer.name("is_shared")
    booleanAdapter.toJson(writer, value.isShared)
    writer.name("is_owned")
    booleanAdapter.toJson(writer, value.isOwn)
    writer.name("is_requested")
    booleanAdapter.toJson(writer, value.isRequestedPet)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(BoardResponse.BoardEntry)"
}
