/*
 * Declares the Moshi-serialized request bodies for reporting that a screen was visited, with an
 * adapter generated for each class. ActivityStats.create is the assembly path: it takes mobile,
 * application and argument data, nests them with a Screen under data, and repeats the mobile id at
 * the top level.
 */
package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

interface ScreenVisitedRequests {

    @JsonClass(generateAdapter = true)
    data class ActivityStats(
        @Json(name = "mobile_id") val mobileId: String,
        @Json(name = "data") val data: Data
    ) {

        companion object {

            /**
             * Both the top-level mobile_id and data.mobile.mobile_id come from the same Mobile, so
             * they always match. The screen name is fixed to "activity_stats" whatever the
             * arguments are.
             */
            fun create(mobile: Mobile, application: Application, arguments: Arguments): ActivityStats =
                ActivityStats(
                    mobileId = mobile.mobileId,
                    data = Data(application, mobile, Screen(Type.ACTIVITY_STATS.representation), arguments)
                )
        }

        @JsonClass(generateAdapter = true)
        data class Data(
            @Json(name = "application") val application: Application,
            @Json(name = "mobile") val mobile: Mobile,
            @Json(name = "screen") val screen: Screen,
            @Json(name = "arguments") val arguments: Arguments
        )

        /**
         * Sent under data.arguments as {"device_hw_id": ...}.
         */
        @JsonClass(generateAdapter = true)
        data class Arguments(
            @Json(name = "device_hw_id")
            val deviceHardwareId: String
        )
    }

    @JsonClass(generateAdapter = true)
    data class Application(
        @Json(name = "client_id") val clientId: String,
        @Json(name = "identifier") val identifier: String,
        @Json(name = "version") val version: String
    )

    @JsonClass(generateAdapter = true)
    data class Mobile(
        @Json(name = "mobile_id") val mobileId: String,
        @Json(name = "machine") val machine: String,
        @Json(name = "model") val model: String,
        @Json(name = "system_name") val systemName: String,
        @Json(name = "system_version") val systemVersion: String
    )

    @JsonClass(generateAdapter = true)
    data class Screen(
        @Json(name = "name") val name: String
    )

    /**
     * representation is the wire string used as the screen name. create always picks
     * ACTIVITY_STATS, so adding a constant does not change what create sends.
     */
    enum class Type(val representation: String) {
        ACTIVITY_STATS("activity_stats")
    }
}
