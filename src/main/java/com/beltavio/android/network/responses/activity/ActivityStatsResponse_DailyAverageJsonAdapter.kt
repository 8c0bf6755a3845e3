/*
 * Reads and writes ActivityStatsResponse.DailyAverage: two lists of doubles under "current" and
 * "past", and a float under "y_axis_max". The JSON keys differ from the Kotlin names, which are
 * currentAverage, pastAverage and yAxisMax. The options indices and the error messages both follow
 * that mapping. Every field is required and non-null, unknown keys are skipped, and toJson writes
 * the three keys in the same order as options.
 */
package com.beltavio.android.network.responses.activity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ActivityStatsResponse_DailyAverageJsonAdapter(moshi: Moshi) :
    JsonAdapter<ActivityStatsResponse.DailyAverage>() {

  private val options: JsonReader.Options = JsonReader.Options.of("current", "past", "y_axis_max")

  /**
   * The element type is the boxed Double class because a list's type argument cannot be primitive.
   * An empty list is accepted and kept as empty.
   */
  private val listOfDoubleAdapter: JsonAdapter<List<Double>> =
      moshi.adapter<List<Double>>(Types.newParameterizedType(List::class.java, Double::class.javaObjectType)).nonNull()

  /**
   * JSON numbers are read as double and narrowed to Float, so an integer such as 3 becomes 3.0f.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java).nonNull()

  override fun fromJson(reader: JsonReader): ActivityStatsResponse.DailyAverage {
    var currentAverage: List<Double>? = null
    var pastAverage: List<Double>? = null
    var yAxisMax: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Keys may arrive in any order; the index from selectName alone decides which local is
        // filled.
        0 -> currentAverage = listOfDoubleAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'currentAverage' was null at ${reader.path}")
        1 -> pastAverage = listOfDoubleAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'pastAverage' was null at ${reader.path}")
        2 -> yAxisMax = floatAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'yAxisMax' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"current":[1.5,2.0],"past":[],"y_axis_max":4} builds a DailyAverage with
    // yAxisMax 4.0f and an empty pastAverage. Leaving out "past" entirely would instead throw
    // here.
    return ActivityStatsResponse.DailyAverage(
        currentAverage = currentAverage ?: throw JsonDataException(
            "Required property 'currentAverage' missing at ${reader.path}"),
        pastAverage = pastAverage ?: throw JsonDataException(
            "Required property 'pastAverage' missing at ${reader.path}"),
        yAxisMax = yAxisMax ?: throw JsonDataException("Required property 'yAxisMax' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: ActivityStatsResponse.DailyAverage?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("current")
    listOfDoubleAdapter.toJson(writer, value.currentAverage)
    writer.name("past")
    listOfDoubleAdapter.toJson(writer, value.pastAverage)
    writer.name("y_axis_max")
    floatAdapter.toJson(writer, value.yAxisMax)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ActivityStatsResponse.DailyAverage)"
}
