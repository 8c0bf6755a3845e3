/*
 * Builds upload endpoint URLs by appending fixed paths to the server URL from Constants. Analytics
 * post types map one-to-one onto event paths. Sensor data goes through getSensorDataUrl, because
 * its path embeds the tracker hardware id.
 */
package com.beltavio.android.network.utils

import com.beltavio.android.network.Constants
import com.beltavio.android.network.api.RetroGenericApi

class UploadUrlBuilder {
    /**
     * Computed in a getter rather than stored, so each URL uses the server URL current at call
     * time.
     */
    private val baseUrl: String
        get() = Constants.instance.serverUrl

    fun getSensorDataUrl(trackerHardwareId: String): String {
        return "$baseUrl/tracker/$trackerHardwareId/sensor_data"
    }

    fun getUrl(postType: RetroGenericApi.PostType): String {
        return when (postType) {
            RetroGenericApi.PostType.BLE_CONNECT -> "$baseUrl/analytics/event/ble_connect"
            RetroGenericApi.PostType.BLE_SYNC -> "$baseUrl/analytics/event/ble_sync"
            RetroGenericApi.PostType.SCREEN_VISITED -> "$baseUrl/analytics/event/screen_visited"
            RetroGenericApi.PostType.BLE_COMMAND -> "$baseUrl/analytics/event/ble_command"
            // Sensor data URLs need the tracker's hardware id
            RetroGenericApi.PostType.SENSOR_DATA -> throw Exception("use getSensorDataUrl(trackerHardwareId)")
        }
    }
}
