/*
 * Describes the JSON body of a pet's activity statistics so Moshi's generated adapters can decode
 * it into immutable Kotlin values. The top-level class holds scalar totals and nests four small
 * value types, which are decoded in the same pass as the parent.
 */
package com.beltavio.android.network.responses.activity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only goalPetPoints and currentGoal accept a null or missing key; any other absent key makes the
 * generated adapter throw instead of producing a partial object.
 */
@JsonClass(generateAdapter = true)
data class ActivityStatsResponse(
    @Json(name = "aggregate") val aggregate: String,
    @Json(name = "pet_id") val petId: String,
    @Json(name = "from") val from: LocalDay,
    @Json(name = "to") val to: LocalDay,
    @Json(name = "total_petpoints") val petPoints: Int,
    @Json(name = "goal_petpoints") val goalPetPoints: Int?,
    @Json(name = "current_goal") val currentGoal: Int?,
    @Json(name = "points_breakdown") val breakdown: List<Map<String, ActivityDistribution>>,
    @Json(name = "daily_average") val dailyAverage: DailyAverage,
    @Json(name = "durations") val durations: Duration,
    @Json(name = "activity_distribution") val activityDistribution: ActivityDistribution,
    @Json(name = "sleep") val sleep: List<Int>,
    @Json(name = "goal_activity_distribution") val goalActivityDistribution: ActivityDistribution
) {
    /**
     * Year, month and day arrive as separate integers and are stored unchecked.
     */
    @JsonClass(generateAdapter = true)
    data class LocalDay(
        @Json(name = "local_day") val localDay: Int,
        @Json(name = "local_month") val localMonth: Int,
        @Json(name = "local_year") val localYear: Int
    )

    /**
     * One shape serves the overall split, each breakdown map entry and the goal split.
     */
    @JsonClass(generateAdapter = true)
    data class ActivityDistribution(
        @Json(name = "active") val active: Int,
        @Json(name = "lazy") val lazy: Int,
        @Json(name = "dynamic") val dynamic: Int
    )

    /**
     * Two independent lists of doubles, with a float axis ceiling beside them.
     */
    @JsonClass(generateAdapter = true)
    data class DailyAverage(
        @Json(name = "current") val currentAverage: List<Double>,
        @Json(name = "past") val pastAverage: List<Double>,
        @Json(name = "y_axis_max") val yAxisMax: Float
    )

    /**
     * Two float totals, with units left to the server.
     */
    @JsonClass(generateAdapter = true)
    data class Duration(
        @Json(name = "sleep") val sleep: Float,
        @Json(name = "activity") val activity: Float
    )
}
