/*
 * Describes the JSON shape of activity values for one local day, month and year as a nested class,
 * with Moshi generating its adapter. Most numeric fields are required ints. Pet height, the three
 * sensor lists and the tracker, motion hardware and trackable object ids may be null.
 */
package com.beltavio.android.network.responses.activity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

interface ActivityDayResponse {

    /**
     * Several Kotlin names differ from their keys, for example points maps to petPoints and
     * trackable_object_id to petRemoteId, so JSON lookups must use the Json names.
     */
    @JsonClass(generateAdapter = true)
    data class ActivityDay(
        @Json(name = "_id") val id: String,
        @Json(name = "_type") val type: String,
        @Json(name = "_version") val version: String,
        @Json(name = "pet_height") val petHeight: Float?,
        @Json(name = "local_day") val localDay: Int,
        @Json(name = "local_month") val localMonth: Int,
        @Json(name = "local_year") val localYear: Int,
        @Json(name = "goal") val goal: Int,
        @Json(name = "gmt_offset") val gmtOffset: Int,
        @Json(name = "representation") val representation: Int,
        @Json(name = "accelerometer") val accelerometer: List<Int>?,
        @Json(name = "temperature") val temperature: List<Int>?,
        @Json(name = "ambient") val ambient: List<Int>?,
        @Json(name = "distance") val distance: Int,
        @Json(name = "points") val petPoints: Int,
        @Json(name = "active_minutes") val activeMinutes: Int,
        @Json(name = "distance_goal") val distanceGoal: Int,
        @Json(name = "active_minutes_goal") val activeMinutesGoal: Int,
        @Json(name = "tracker_id",) val trackerId: String?,
        @Json(name = "motion_hardware_id") val motionHwId: String?,
        @Json(name = "trackable_object_id") val petRemoteId: String?
    )
}
