/*
 * Reads and writes AggregationResponse.Related as a JSON object through Moshi, mapping the wire
 * keys related, seed and items onto relatedCount, seed and relatedImages. fromJson collects each
 * known key into a local in one pass, skipping any unknown name and its value, then builds the
 * result only when all three keys were present. toJson always emits the three keys in the same
 * order, with the same adapters used for reading.
 */
package com.beltavio.android.network.responses.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AggregationResponse_RelatedJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AggregationResponse.Related>() {
  /**
   * The index of each name here is the branch number in fromJson (related → 0, seed → 1, items →
   * 2), so reordering this list requires reordering those branches.
   */
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("related", "seed", "items")

  @JvmField
  val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

  @JvmField
  val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java).nonNull()

  /**
   * The list adapter is nonNull, so an items value of JSON null is rejected instead of yielding a
   * null list; an empty array [] is accepted and gives an empty list.
   */
  @JvmField
  val listOfItemAdapter: JsonAdapter<List<AggregationResponse.Related.Item>> =
      moshi.adapter<List<AggregationResponse.Related.Item>>(Types.newParameterizedType(List::class.java,
      AggregationResponse.Related.Item::class.java)).nonNull()

  override fun fromJson(reader: JsonReader): AggregationResponse.Related {
    var relatedCount: Int? = null
    var seed: Float? = null
    var relatedImages: List<AggregationResponse.Related.Item>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> relatedCount = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'relatedCount' was null at ${reader.path}")
        1 -> seed = floatAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'seed' was null at ${reader.path}")
        // All three properties are required and non-null, so a JSON null for any of them ends
        // parsing with a JsonDataException naming the Kotlin property, here relatedImages rather
        // than the wire key items.
        2 -> relatedImages = listOfItemAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'relatedImages' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are detected here, after endObject. For example, {"related": 2, "seed": 0.5}
    // passes the loop but throws for relatedImages, and {"related": 2, "seed": 0.5, "items": []}
    // gives relatedCount = 2, seed = 0.5 and an empty list.
    return AggregationResponse.Related(
        relatedCount = relatedCount ?: throw JsonDataException(
            "Required property 'relatedCount' missing at ${reader.path}"),
        seed = seed ?: throw JsonDataException("Required property 'seed' missing at ${reader.path}"),
        relatedImages = relatedImages ?: throw JsonDataException(
            "Required property 'relatedImages' missing at ${reader.path}")
    )
  }

  /**
   * Writing a null Related throws instead of emitting JSON null; callers that need null output
   * must use the nullSafe form of this adapter.
   */
  override fun toJson(writer: JsonWriter, value: AggregationResponse.Related?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("related")
    intAdapter.toJson(writer, value.relatedCount)
    writer.name("seed")
    floatAdapter.toJson(writer, value.seed)
    writer.name("items")
    listOfItemAdapter.toJson(writer, value.relatedImages)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AggregationResponse.Related)"
}
