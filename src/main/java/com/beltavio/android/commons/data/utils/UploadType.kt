/*
 * Lists upload kinds, each paired with a fixed string that fromString maps back to the kind.
 */
package com.beltavio.android.commons.data.utils

enum class UploadType(
    val representation: String
) {
    BLE_SYNC("ble_analytics_sync"),
    BLE_CONNECT("ble_analytics_connect"),
    BLE_COMMAND("ble_analytics_command"),

    SENSOR_DATA("sensor_data"),

    SCREEN_VISITED("screen_visited");

    companion object {
        /**
         * Matching is exact and case-sensitive; null or unknown input returns null.
         */
        fun fromString(representation: String?): UploadType? {
            return values()
                .firstOrNull { it.representation == representation }
        }
    }
}
