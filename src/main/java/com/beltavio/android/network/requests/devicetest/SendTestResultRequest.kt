/*
 * Describes the JSON body of a device test result: the tracker LED outcome, an optional test id,
 * sound results and feature values. Each class is marked for Moshi adapters, and the @Json names
 * map Kotlin properties to snake_case keys such as tracker_led_state.
 */
package com.beltavio.android.network.requests.devicetest

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only trackerState is non-nullable, so it is the one field a parsed body must contain.
 */
@JsonClass(generateAdapter = true)
data class SendTestResultRequest(
    @Json(name = "tracker_led_state")
    val trackerState: TrackerState,
    @Json(name = "test_id")
    val testId: String?,
    @Json(name = "sound")
    val sound: Sound?,
    @Json(name = "features")
    val feature: Feature?
) {

    @JsonClass(generateAdapter = true)
    data class TrackerState(
        @Json(name = "check")
        val check: String,
        @Json(name = "recheck")
        val recheck: String?
    ) {

        companion object {
            /**
             * Takes enum values so callers can only send the fixed strings. For example,
             * create(RED_GREEN, null) gives check "red_green" and recheck null.
             */
            fun create(check: Combination, recheck: Combination?) = TrackerState(
                check = check.representation,
                recheck = recheck?.representation
            )
        }

        /**
         * Each representation is the exact string placed in check or recheck, so renaming one
         * changes what is sent.
         */
        enum class Combination(val representation: String) {
            RED_RED(representation = "red_red"),
            RED_GREEN(representation = "red_green"),
            GREEN_GREEN(representation = "green_green"),
            GREEN_RED(representation = "green_red"),
            NO_LED(representation = "no_led")
        }
    }

    /**
     * Either outcome may be null.
     */
    @JsonClass(generateAdapter = true)
    data class Sound(
        @Json(name = "check")
        val check: Boolean?,
        @Json(name = "recheck")
        val recheck: Boolean?
    )

    @JsonClass(generateAdapter = true)
    data class Feature(
        @Json(name = "virtual_fence_count")
        val fenceCount: Int?,
        @Json(name = "location_history")
        val locationHistory: Boolean?,
        @Json(name = "tracker_sharing_count")
        val numberOfShares: Int?,
        @Json(name = "activity_monitoring_last_sync")
        val lastSuccessfulActivitySync: Long?
    )
}
