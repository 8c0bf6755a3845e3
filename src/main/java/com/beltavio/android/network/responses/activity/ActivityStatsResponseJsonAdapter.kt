/*
 * Converts the JSON body of activity statistics to an ActivityStatsResponse and back with Moshi.
 * fromJson walks the object once. It matches each key by its position in options and hands the
 * value to a child adapter held in a field. It builds the response only after the whole object is
 * read, so missing required keys are reported at the end. toJson writes every property under its
 * JSON key in a fixed order through the same child adapters, which are looked up once in the
 * constructor and shared by both directions.
 */
package com.beltavio.android.network.responses.activity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ActivityStatsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityStatsResponse>() {

  /**
   * The position of each key here is the index that selectName returns, and the when branches in
   * fromJson rely on it. For example, "pet_id" is index 1 and fills petId, and "total_petpoints"
   * is index 4 and fills petPoints. Reordering or inserting a key without renumbering the branches
   * sends values into the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("aggregate", "pet_id", "from",
      "to", "total_petpoints", "goal_petpoints", "current_goal", "points_breakdown",
      "daily_average", "durations", "activity_distribution", "sleep",
      "goal_activity_distribution")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  private val localDayAdapter: JsonAdapter<ActivityStatsResponse.LocalDay> =
      moshi.adapter(ActivityStatsResponse.LocalDay::class.java).nonNull()

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

  /**
   * Unlike intAdapter, this adapter accepts a JSON null and yields Kotlin null, which is how
   * goal_petpoints and current_goal may be null or absent.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java).nullSafe()

  /**
   * Decodes points_breakdown as a list of objects whose values are ActivityDistribution. The map
   * keys are kept as they arrive, and each value goes through whichever adapter moshi resolves for
   * ActivityDistribution.
   */
  private val listOfMapOfStringActivityDistributionAdapter:
      JsonAdapter<List<Map<String, ActivityStatsResponse.ActivityDistribution>>> =
      moshi.adapter<List<Map<String, ActivityStatsResponse.ActivityDistribution>>>(Types.newParameterizedType(List::class.java, Types.newParameterizedType(Map::class.java, String::class.java, ActivityStatsResponse.ActivityDistribution::class.java))).nonNull()

  private val dailyAverageAdapter: JsonAdapter<ActivityStatsResponse.DailyAverage> =
      moshi.adapter(ActivityStatsResponse.DailyAverage::class.java).nonNull()

  private val durationAdapter: JsonAdapter<ActivityStatsResponse.Duration> =
      moshi.adapter(ActivityStatsResponse.Duration::class.java).nonNull()

  private val activityDistributionAdapter:
      JsonAdapter<ActivityStatsResponse.ActivityDistribution> =
      moshi.adapter(ActivityStatsResponse.ActivityDistribution::class.java).nonNull()

  /**
   * The element type is the boxed Integer class, because a type argument of a parameterized List
   * cannot be the primitive int.
   */
  private val listOfIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter<List<Int>>(Types.newParameterizedType(List::class.java, Int::class.javaObjectType)).nonNull()

  /**
   * Each property starts as null, so after the loop a null means the key never appeared. If a key
   * repeats, the later value overwrites the earlier one. An explicit JSON null for any property
   * other than goal_petpoints and current_goal ends in a JsonDataException naming that property
   * and the reader path.
   */
  override fun fromJson(reader: JsonReader): ActivityStatsResponse {
    var aggregate: String? = null
    var petId: String? = null
    var from: ActivityStatsResponse.LocalDay? = null
    var to: ActivityStatsResponse.LocalDay? = null
    var petPoints: Int? = null
    var goalPetPoints: Int? = null
    var currentGoal: Int? = null
    var breakdown: List<Map<String, ActivityStatsResponse.ActivityDistribution>>? = null
    var dailyAverage: ActivityStatsResponse.DailyAverage? = null
    var durations: ActivityStatsResponse.Duration? = null
    var activityDistribution: ActivityStatsResponse.ActivityDistribution? = null
    var sleep: List<Int>? = null
    var goalActivityDistribution: ActivityStatsResponse.ActivityDistribution? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          aggregate = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'aggregate' was null at ${reader.path}")
        }
        1 -> {
          petId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'petId' was null at ${reader.path}")
        }
        2 -> {
          from = localDayAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'from' was null at ${reader.path}")
        }
        3 -> {
          to = localDayAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'to' was null at ${reader.path}")
        }
        4 -> {
          petPoints = intAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'petPoints' was null at ${reader.path}")
        }
        // These two may stay null: a JSON null and a missing key both leave the property null, and
        // neither is checked when the response is built.
        5 -> goalPetPoints = nullableIntAdapter.fromJson(reader)
        6 -> currentGoal = nullableIntAdapter.fromJson(reader)
        7 -> {
          breakdown = listOfMapOfStringActivityDistributionAdapter.fromJson(reader) ?:
              throw JsonDataException("Non-null value 'breakdown' was null at ${reader.path}")
        }
        8 -> {
          dailyAverage = dailyAverageAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'dailyAverage' was null at ${reader.path}")
        }
        9 -> {
          durations = durationAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'durations' was null at ${reader.path}")
        }
        10 -> {
          activityDistribution = activityDistributionAdapter.fromJson(reader) ?:
              throw JsonDataException("Non-null value 'activityDistribution' was null at ${reader.path}")
        }
        11 -> {
          sleep = listOfIntAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'sleep' was null at ${reader.path}")
        }
        12 -> {
          goalActivityDistribution = activityDistributionAdapter.fromJson(reader) ?:
              throw JsonDataException("Non-null value 'goalActivityDistribution' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Keys not in options are skipped together with their whole value, so extra fields in
          // the body do not fail the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required properties are checked only here, after endObject, so the error path points past
    // the object rather than at a field. Arguments are evaluated in order, so the first missing
    // property in this list is the one reported.
    return ActivityStatsResponse(
        aggregate = aggregate ?: throw JsonDataException(
            "Required property 'aggregate' missing at ${reader.path}"),
        petId = petId ?: throw JsonDataException("Required property 'petId' missing at ${reader.path}"),
        from = from ?: throw JsonDataException("Required property 'from' missing at ${reader.path}"),
        to = to ?: throw JsonDataException("Required property 'to' missing at ${reader.path}"),
        petPoints = petPoints ?: throw JsonDataException(
            "Required property 'petPoints' missing at ${reader.path}"),
        goalPetPoints = goalPetPoints,
        currentGoal = currentGoal,
        breakdown = breakdown ?: throw JsonDataException(
            "Required property 'breakdown' missing at ${reader.path}"),
        dailyAverage = dailyAverage ?: throw JsonDataException(
            "Required property 'dailyAverage' missing at ${reader.path}"),
        durations = durations ?: throw JsonDataException(
            "Required property 'durations' missing at ${reader.path}"),
        activityDistribution = activityDistribution ?: throw JsonDataException(
            "Required property 'activityDistribution' missing at ${reader.path}"),
        sleep = sleep ?: throw JsonDataException("Required property 'sleep' missing at ${reader.path}"),
        goalActivityDistribution = goalActivityDistribution ?: throw JsonDataException(
            "Required property 'goalActivityDistribution' missing at ${reader.path}")
    )
  }

  /**
   * Writes keys in the order of options, each through the same adapter that reads it. A null value
   * argument throws, so callers writing a nullable response must wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: ActivityStatsResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("aggregate")
    stringAdapter.toJson(writer, value.aggregate)
    writer.name("pet_id")
    stringAdapter.toJson(writer, value.petId)
    writer.name("from")
    localDayAdapter.toJson(writer, value.from)
    writer.name("to")
    localDayAdapter.toJson(writer, value.to)
    writer.name("total_petpoints")
    intAdapter.toJson(writer, value.petPoints)
    writer.name("goal_petpoints")
    // A null goalPetPoints or currentGoal reaches the nullable adapter as a JSON null. Whether the
    // key then appears in the output depends on the writer's serializeNulls setting.
    nullableIntAdapter.toJson(writer, value.goalPetPoints)
    writer.name("current_goal")
    nullableIntAdapter.toJson(writer, value.currentGoal)
    writer.name("points_breakdown")
    listOfMapOfStringActivityDistributionAdapter.toJson(writer, value.breakdown)
    writer.name("daily_average")
    dailyAverageAdapter.toJson(writer, value.dailyAverage)
    writer.name("durations")
    durationAdapter.toJson(writer, value.durations)
    writer.name("activity_distribution")
    activityDistributionAdapter.toJson(writer, value.activityDistribution)
    writer.name("sleep")
    listOfIntAdapter.toJson(writer, value.sleep)
    writer.name("goal_activity_distribution")
    // The same activityDistributionAdapter serves both activity_distribution and
    // goal_activity_distribution, so both are written in one shape.
    activityDistributionAdapter.toJson(writer, value.goalActivityDistribution)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ActivityStatsResponse)"
}
