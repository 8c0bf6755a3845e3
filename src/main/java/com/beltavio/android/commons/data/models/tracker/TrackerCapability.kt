/*
 * Turns a JSON array of capability codes into tracker capabilities: fromJson parses with a lazily
 * built Moshi adapter and maps each string through from.
 */
package com.beltavio.android.commons.data.models.tracker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

enum class TrackerCapability(val representation: String) {
    LIVE_TRACKING("LT"), LED("LED"), BUZZER("BUZZER"), BUZZER_BLE("BUZZER_BLE"),
    LED_BLE("LED_BLE"), LIVE_TRACKING_BLE("LT_BLE"), ACTIVITY_TRACKING("ACTIVITY_TRACKING");

    companion object {
        private val jsonAdapter: JsonAdapter<List<String>> by lazy {
            Moshi.Builder().build()
                    .adapter(Types.newParameterizedType(List::class.java, String::class.java))
        }

        /**
         * Case is ignored, so "lt_ble" gives LIVE_TRACKING_BLE; unknown codes give null.
         */
        fun from(capability: String) =
                values().firstOrNull { it.representation.equals(capability, ignoreCase = true) }

        @JvmStatic
        fun fromJson(json: String?): List<TrackerCapability> =
                try {
                    // Null input, JSON null and any parse exception all yield an empty list;
                    // unknown codes are dropped silently.
                    json?.let { jsonAdapter.fromJson(json) }
                            ?.mapNotNull { from(it) }
                            ?: emptyList()
                } catch (ex: Exception) {
                    emptyList()
                }

    }
}
