/*
 * Mutable record of one activity sync, filled in per sensor as it runs and later sent by
 * saveSyncStats as one analytics request per sensor.
 */
package com.beltavio.android.gps.features.ble.stats

import com.beltavio.android.gps.features.ble.data.ActivitySensor
import com.beltavio.android.gps.features.ble.data.Result

class BleActivitySyncStats(
    val syncTrigger: Trigger,
    val deviceId: String,
    val macAddress: String
) {

    var deviceFirmware: String? = null

    val sensorStats: MutableList<SensorStats> = mutableListOf()

    enum class Trigger {
        MANUAL, AUTOMATIC
    }

    class SensorStats(
        val type: ActivitySensor
    ) {
        var timeToSync: Long? = null
        var timeToClear: Long? = null
        var bytesSynced: Int? = null
        /**
         * Left null when the sensor never finished, which saveSyncStats reports as a failure.
         */
        var result: Result<Boolean>? = null
    }
}
