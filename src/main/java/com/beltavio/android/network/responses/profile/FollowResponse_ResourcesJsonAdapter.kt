/*
 * Converts FollowResponse.Resources to and from a JSON object with two integer fields, images and
 * geotraces. fromJson matches each key against a precomputed options table, decodes values through
 * one shared non-null Int adapter, skips unknown keys, and throws JsonDataException when either
 * field is null or absent. toJson always writes both fields, images first.
 */
package com.beltavio.android.network.responses.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated version of a [JsonAdapter].
 */
public class FollowResponse_ResourcesJsonAdapter(moshi: Moshi) :
  JsonAdapter<FollowResponse.Resources>() {
  /**
   * Index order matters: selectName returns 0 for images and 1 for geotraces, matching the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options

  private val intAdapter: JsonAdapter<Int>

  init {
    val options = arrayOf("images", "geotraces")

    val builder = JsonReader.Options.of(*options)

    this.options = builder

    // nonNull makes a JSON null raise an error instead of producing a null Int.
    intAdapter = moshi.adapter(Int::class.java).nonNull()
  }

  override fun toString() = "GeneratedJsonAdapter(" + "FollowResponse.Resources" + ")"

  override fun fromJson(reader: JsonReader): FollowResponse.Resources {
    var images: Int? = null
    var geotraces: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options, so extra server fields are ignored
      // rather than failing.
      when (reader.selectName(options)) {
        0
        -> {

          images = intAdapter.fromJson(reader)
          if (images == null) {
            throw JsonDataException("Non-null value 'images' was null at ${reader.path}")
          }
        }
        1
        -> {

          geotraces = intAdapter.fromJson(reader)
          if (geotraces == null) {
            throw JsonDataException("Non-null value 'geotraces' was null at ${reader.path}")
          }
        }
        -1
        -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // A key that never appeared leaves its variable null, so the elvis throws and reports it as
    // missing.
    return FollowResponse.Resources(
        images = images ?: throw JsonDataException("Required property 'images' missing at ${reader.path}"),
        geotraces = geotraces ?: throw JsonDataException("Required property 'geotraces' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: FollowResponse.Resources?) {
    // Null is rejected here; callers needing null output must use nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("images")
    intAdapter.toJson(writer, value.images)
    writer.name("geotraces")
    intAdapter.toJson(writer, value.geotraces)
    writer.endObject()
  }
}
