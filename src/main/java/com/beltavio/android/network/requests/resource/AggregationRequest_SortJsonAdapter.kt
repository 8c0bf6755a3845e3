/*
 * Converts AggregationRequest.Sort to and from a JSON object with the keys type, value and seed.
 * fromJson walks the object's keys once and matches each against a shared options table by index.
 * It hands each value to a per-field adapter built from the Moshi instance at construction. toJson
 * writes all three keys back in a fixed order through the same adapters. Only type is required.
 */
package com.beltavio.android.network.requests.resource

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class AggregationRequest_SortJsonAdapter(moshi: Moshi) :
    JsonAdapter<AggregationRequest.Sort>() {
  /**
   * selectName returns the index in this list (0 type, 1 value, 2 seed), so reordering it would
   * send values to the wrong branch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "value", "seed")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

  /**
   * Reads seed as a nullable list of boxed Double, so a JSON null gives null instead of failing.
   */
  private val nullableListOfDoubleAdapter: JsonAdapter<List<Double>?> =
      moshi.adapter<List<Double>?>(Types.newParameterizedType(List::class.java,
      Double::class.javaObjectType)).nullSafe()

  public override fun fromJson(reader: JsonReader): AggregationRequest.Sort {
    var type: String? = null
    var value: String? = null
    var seed: List<Double>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = stringAdapter.fromJson(reader)
              ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
        }
        1 -> {
          value = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          seed = nullableListOfDoubleAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key overwrites the earlier value. A missing type fails here, while value and seed
    // may be absent.
    return AggregationRequest.Sort(
        type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
        value = value,
        seed = seed
    )
  }

  public override fun toJson(writer: JsonWriter, value: AggregationRequest.Sort?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    // A null value or seed is passed to the nullable adapters as null instead of being skipped
    // here, and the writer's null handling decides whether the key appears.
    writer.name("value")
    nullableStringAdapter.toJson(writer, value.value)
    writer.name("seed")
    nullableListOfDoubleAdapter.toJson(writer, value.seed)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(AggregationRequest.Sort)"
}
